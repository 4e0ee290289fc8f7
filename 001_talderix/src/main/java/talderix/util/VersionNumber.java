package talderix.util;

/**
 * A version number of three parts, major.minor.micro, as in "1.3.0".
 */
public class VersionNumber {
	int major;
	int minor;
	int micro;

	public VersionNumber(int major, int minor, int micro) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
	}

	/** True if this version comes before @param v */
	public boolean lessThan(VersionNumber v) {
		if (major != v.major)
			return major < v.major;
		if (minor != v.minor)
			return minor < v.minor;
		return micro < v.micro;
	}

	public String toString() {
		return major + "." + minor + "." + micro;
	}
}
