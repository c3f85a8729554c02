/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package sage;

public interface Checkable
{
}
