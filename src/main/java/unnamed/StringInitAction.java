package unnamed;

import com.quaralia.app.presenter.InitPresenter$3;

public final class StringInitAction implements ValueProvider {
	public final String value;
	
	public StringInitAction(String value) {
		this.value = value;
	}
	
	@Override
    public final Object invoke() {
		String value = this.value;
		// Passes the stored string to asObject, discards the result, and returns the string
		// unchanged.
		InitPresenter$3.asObject(value);
		return value;
	}
}
