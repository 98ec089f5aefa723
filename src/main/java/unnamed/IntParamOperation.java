package unnamed;

public final class IntParamOperation extends IntOperation {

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
	public void apply(SqlBuilder sqlQuery) {
		// The int goes in through addIndexedArg and is not written into the SQL text here.
		sqlQuery.addIndexedArg(value);
	}

}
