package se.elnolia.cello.moframework;

import java.util.Hashtable;

/**
 * Stand-in for the node's managed-object framework: a struct attribute, its members by name.
 */
public class Struct {
  private final Hashtable<String, Object> members = new Hashtable<String, Object>();

  public Struct(final String[] names, final Object[] values) {
    for (int i = 0; i < names.length; i++) {
      members.put(names[i], values[i]);
    }
  }

  public Object getValue(final String member) {
    return members.get(member);
  }
}
