/*
 * Empty abstract base type; the protected constructor allows only subclasses to create instances.
 */
package app.base;

public abstract class ApkBase {
    protected ApkBase() {

    }
}
