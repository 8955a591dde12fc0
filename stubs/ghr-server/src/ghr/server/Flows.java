/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 */
package ghr.server;

class Flows {
	static void register(GhrServer s) {
	}
}
