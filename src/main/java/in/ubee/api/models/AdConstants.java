/*
 * Nests a listener for LocationResult updates alongside two Integer level constants.
 */
package in.ubee.api.models;

public interface AdConstants {

	public interface LocationListener2 {
		public static Integer LEVEL_REACHED = 1;
		public static Integer LEVEL_ABOVE = 2;

		void onLocationChanged(LocationResult locationResult);
	}
}
