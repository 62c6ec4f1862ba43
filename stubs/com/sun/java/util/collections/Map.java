// Stand-in for an old collections package (not served by any registry): hands on to java.util.
package com.sun.java.util.collections;

public interface Map<K, V> extends java.util.Map<K, V>
{
}
