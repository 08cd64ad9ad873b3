/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.melletor.speaker.persistence.jchsql;

public class DatabaseHelper {

}
