// A phone has Google Play services; the host has none. play-services 8.4.0 checks for them in one place (behind
// GooglePlayServicesUtil and GoogleApiAvailability alike), which this shadow answers: present and up to date.
// Registered for every run in src/test/resources/robolectric.properties.
package start;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.common.zze")
public class PlayServices {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
