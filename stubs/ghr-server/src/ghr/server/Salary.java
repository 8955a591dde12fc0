/*
 * Part of the stand-in for the company's web service (see GhrServer): the methods of this area.
 */
package ghr.server;

class Salary {
	static void register(GhrServer s) {
	}
}
