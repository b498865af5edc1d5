/*
 * Part of the working replacement of DSBridge (not on Maven Central): the type of an asynchronous
 * bridge method's answer handler. The project names it only as a parameter type.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
}
