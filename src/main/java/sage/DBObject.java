/*
 * Marker interface that declares no methods; implementing it adds nothing.
 */
package sage;

public interface DBObject
{
}
