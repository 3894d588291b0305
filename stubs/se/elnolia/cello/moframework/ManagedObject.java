package se.elnolia.cello.moframework;

/**
 * Stand-in for the node's managed-object framework: the type of the managed objects that the node
 * hands in.
 */
public interface ManagedObject {
}
