package unnamed;

public final class StringInitAction implements ValueProvider {
	public final String value;
	
	public StringInitAction(String value) {
		this.value = value;
	}
	
	@Override
    public final Object invoke() {
		// The failure message of InitPresenter's config request, written to the log as it is.
		return value;
	}
}
