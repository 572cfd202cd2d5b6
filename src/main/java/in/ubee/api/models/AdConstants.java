package in.ubee.api.models;

public interface AdConstants {

	/**
	 * These are boxed Integer constants, so compare them with equals.
	 */
	public interface LocationListener2 {
		public static Integer FIRST = 1;
		public static Integer SECOND = 2;
	}
}
