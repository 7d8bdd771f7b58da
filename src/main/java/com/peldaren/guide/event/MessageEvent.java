/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.peldaren.guide.event;

public class MessageEvent {
}
