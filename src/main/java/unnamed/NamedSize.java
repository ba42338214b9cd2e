/*
 * Holds a named height and width. matchesName compares names ignoring case, and also accepts a
 * stored name that ends in a carriage return by comparing it without that character.
 */
package unnamed;

public class NamedSize
{

	public final float height;
	public final float width;

	private final String name;

	public NamedSize(String name, float height, float width)
	{
		this.name = name;
		this.height = height;
		this.width = width;
	}

	public boolean matchesName(String pName)
	{
		if (this.name.equalsIgnoreCase(pName)) {
			return true;
		} else if (this.name.endsWith("\r")) {
			return this.name.substring(0, this.name.length() - 1).equalsIgnoreCase(pName);
		} else {
			return false;
		}
	}
}
