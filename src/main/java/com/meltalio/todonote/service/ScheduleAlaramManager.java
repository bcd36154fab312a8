/*
 * Declares an empty public class with no fields or methods.
 */
package com.meltalio.todonote.service;

public class ScheduleAlaramManager {
}
