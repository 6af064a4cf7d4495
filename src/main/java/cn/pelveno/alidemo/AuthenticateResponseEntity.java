package cn.pelveno.alidemo;

/**
 * The token server's reply: the token in result, and whether it is valid.
 */
public class AuthenticateResponseEntity {
	private String result;
	private boolean valid;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
