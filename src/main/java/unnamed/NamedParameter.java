/*
 * Pairs a name with a value of any type. toString prints both, e.g. name "id" with value 5 gives
 * "Parameter [name=id, value=5]". Both fields are public and can be reassigned after construction.
 */
package unnamed;

public class NamedParameter
{
	/**
	 * Property Name
	 */
    public String name;
    
    /**
     * Property Value
     */
    public Object value;
    
    public NamedParameter(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public Object getValue()
    {
        return this.value;
    }
    
    @Override
    public String toString()
    {
        return "Parameter [name=" + this.name + ", value=" + this.value + "]";
    }
}
