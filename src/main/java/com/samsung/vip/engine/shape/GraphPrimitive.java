/*
 * An empty public class with no fields, methods or behavior.
 */
package com.samsung.vip.engine.shape;

public class GraphPrimitive
{
}
