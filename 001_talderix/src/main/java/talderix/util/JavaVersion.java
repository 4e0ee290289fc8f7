package talderix.util;

/**
 * The version of the running Java, from the system property java.version.
 */
public class JavaVersion extends VersionNumber {

	public JavaVersion() {
		this(System.getProperty("java.version"));
	}

	/**
	 * The first three numbers of @param version, missing ones 0: "1.8.0_292" gives 1.8.0,
	 * "17.0.15" 17.0.15 and "21" 21.0.0.
	 */
	JavaVersion(String version) {
		super(part(version, 0), part(version, 1), part(version, 2));
	}

	private static int part(String version, int i) {
		String[] parts = version.split("[^0-9]+");
		if (i < parts.length && parts[i].length() > 0)
			return Integer.parseInt(parts[i]);
		return 0;
	}
}
