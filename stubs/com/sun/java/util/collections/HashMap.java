// Stand-in for an old collections package (not served by any registry): hands on to java.util.
package com.sun.java.util.collections;

public class HashMap<K, V> extends java.util.HashMap<K, V> implements Map<K, V>
{
}
