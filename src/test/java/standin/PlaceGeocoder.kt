package standin

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's geocoder, answering the place set here (Robolectric's answers only the Geocoder object a test holds). */
@Implements(Geocoder::class)
class PlaceGeocoder {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places

    companion object { var places = listOf<Address>() }
}
