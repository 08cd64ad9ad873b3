/*
 * An empty class with no fields or methods.
 */
package com.melletor.speaker.base;

public class BaseAdapter {
}
