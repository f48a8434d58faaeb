/*
 * An empty type with no fields or methods of its own.
 */
package com.lanvelor.model;

public class VodFilterDataResp {
}
