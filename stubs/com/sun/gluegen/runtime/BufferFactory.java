/*
 * Stand-in for gluegen-rt com.sun.gluegen.runtime.BufferFactory (JOGL 1.x's runtime
 * helper). The project only names its class (to copy the jar it ships in); no members.
 */
package com.sun.gluegen.runtime;

public class BufferFactory {
}
