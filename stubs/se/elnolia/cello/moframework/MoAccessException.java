package se.elnolia.cello.moframework;

/**
 * Stand-in for the node's managed-object framework: thrown when a managed object's attribute can't
 * be read.
 */
public class MoAccessException extends Exception {
}
