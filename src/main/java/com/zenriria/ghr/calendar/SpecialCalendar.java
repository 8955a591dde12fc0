/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenriria.ghr.calendar;

public class SpecialCalendar {

}
