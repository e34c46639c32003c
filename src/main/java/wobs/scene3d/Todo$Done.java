/*
 * Empty public class with no fields, constructors or methods declared.
 */
package wobs.scene3d;

public class Todo$Done {
}
