package unnamed;

public final class IntParamOperation extends JsonValue {

	public final int value;

	public IntParamOperation(int value) {
		super();
		this.value = value;
	}

	/**
	 * Apply value int sqlQuery
	 *
	 * @param sqlQuery query
	 */
	@Override
	public void build(SqlBuilder sqlQuery) {
		// The int goes in through addIndexedArg and is not written into the SQL text here.
		sqlQuery.addIndexedArg(value);
	}

}
