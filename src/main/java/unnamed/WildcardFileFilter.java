/*
 * Accepts files whose name matches the wildcard under the chosen case rule. Only the name is
 * tested, never the directory.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

public class WildcardFileFilter extends AbstractFileFilter implements Serializable  
{
	private static final long serialVersionUID = 176844364689077340L;

	public final String[] wildcards;

	public final CaseSensitivity caseSensitivity;

	public WildcardFileFilter(String wildcard)
	{
		this(wildcard, null);
	} 

	public WildcardFileFilter(String wildcard, CaseSensitivity caseSensitivity)
	{
		if (wildcard == null)
			throw new IllegalArgumentException("The wildcard must not be null");

		this.wildcards = new String[] { wildcard };
		// A null case rule falls back to case-sensitive matching.
		this.caseSensitivity = caseSensitivity == null ? CaseSensitivity.SENSITIVE : caseSensitivity;
	} 

	@Override
	public boolean accept(File file)
	{
		String name = file.getName();
		// The constructors store a single wildcard, but a match on any entry accepts the file.
		for (String wildcard : wildcards)
		{
			if (caseSensitivity.matches(name, wildcard))
				return true;
		}
		return false;
	} 

	@Override
	public boolean accept(File dir, String name)
	{
		for (String wildcard : wildcards)
		{
			if (caseSensitivity.matches(name, wildcard))
				return true;
		}
		return false;
	} 

	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		// For the one wildcard "*.txt", this yields the base string followed by "(*.txt)".
		buffer.append(super.toString());
		buffer.append("(");
		if (wildcards != null)
		{
			for (int i = 0; i < wildcards.length; i++)
			{
				if (i > 0)
					buffer.append(",");

				buffer.append(wildcards[i]);
			}
		}
		buffer.append(")");
		return buffer.toString();
	} 
}
