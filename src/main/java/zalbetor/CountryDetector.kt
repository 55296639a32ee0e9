/*
 * Works out a two-letter country code for the device by trying telephony sources in a fixed order
 * and falling back to the configuration locale. getTelephonyCountryCode checks the SIM first,
 * then, on CDMA phones only, a home-operator system property whose first three digits are looked
 * up in the MCC table, then the network. getCountryCode adds the locale fallback on top of that
 * chain. getNormalizedCountryCode lowercases the result and keeps it in companion state, so every
 * instance in the process shares the first value computed. The MCC table is likewise built once
 * and shared, and both are guarded by locking on the CountryDetector class object.
 */
package zalbetor

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils

/**
 * Detects the device's country code.
 */
class CountryDetector(private val context: Context) {

    /** Detect country from SIM, network, or locale */
    fun getCountryCode(): String? {
        // The elvis operator falls back to the locale only when every telephony source yields
        // null; a non-null locale value is returned without the two-letter length check applied to
        // telephony values.
        return getTelephonyCountryCode() ?: getLocaleCountry()
    }

    /** Read SIM/network country ISO */
    fun getTelephonyCountryCode(): String? {
        // Any exception, such as the service cast failing, is printed and turned into null, so the
        // caller moves on to the locale instead of failing.
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso
            // Each source is accepted only when it is non-empty and exactly two characters long;
            // otherwise the next one is tried, in the order SIM, CDMA property, network.
            if (!TextUtils.isEmpty(simCountry) && simCountry.length == 2) return simCountry
            // On other phone types control goes straight to the network country.
            if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                val cdmaCountry = getCdmaCountryCode()
                if (!TextUtils.isEmpty(cdmaCountry) && cdmaCountry!!.length == 2) return cdmaCountry
            }
            val networkCountry = tm.networkCountryIso
            if (!TextUtils.isEmpty(networkCountry) && networkCountry.length == 2) return networkCountry
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Fallback to device config locale */
    fun getLocaleCountry(): String? {
        return try {
            // Reads the single locale field of the configuration; any failure while reaching it
            // yields null.
            context.resources.configuration.locale.country
        } catch (_: Exception) { null }
    }

    /** Cached normalized lowercase country code */
    fun getNormalizedCountryCode(): String {
        // Fast path without the lock: once the value is filled, it is returned directly.
        cachedCountryCode?.let { return it }
        synchronized(CountryDetector::class.java) {
            // Rechecked under the lock so that threads queued behind the first caller reuse its
            // result instead of detecting again.
            if (cachedCountryCode == null) {
                cachedCountryCode = try {
                    getCountryCode()
                } catch (_: Exception) { null }
                // A null detection is replaced by an empty string and the value is lowercased, so
                // a SIM code of "US" is cached and returned as "us". Because the field is non-null
                // from here on, the assertion in the return holds.
                cachedCountryCode = (cachedCountryCode ?: "").lowercase()
            }
        }
        return cachedCountryCode!!
    }

    companion object {
        /**
         * Held in the companion, so the cached code outlives any one detector and is shared by all
         * instances, whichever Context created them.
         */
        private var cachedCountryCode: String? = null
        /**
         * Filled lazily by getMccCountryMap and then reused for the rest of the process.
         */
        private var mccCountryMap: HashMap<Int, String>? = null
    }

    /** Reads Android system properties via reflection. */
    class SystemPropertyReader {
        /**
         * Looks up the static get(String, String) method on android.os.SystemProperties by
         * reflection. If the class or method cannot be reached, or the call fails, the caller's
         * default is returned unchanged.
         */
        fun getProperty(key: String, defaultValue: String?): String? {
            var value: String? = defaultValue
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java, String::class.java)
                // The class object is passed as the receiver, which a static invocation ignores. A
                // null result makes the cast throw, and that case also falls back to the default.
                value = method.invoke(clazz, key, defaultValue) as String
            } catch (_: Exception) { }
            return value
        }
    }

    /** Parse CDMA MCC from ro.cdma.home.operator.numeric */
    fun getCdmaCountryCode(): String? {
        val numeric = SystemPropertyReader().getProperty("ro.cdma.home.operator.numeric", null)
        // At least three characters are needed because the first three form the mobile country
        // code.
        if (TextUtils.isEmpty(numeric) || numeric!!.length < 3) return null
        return try {
            // For example, "310260" gives 310, which the table maps to "US". A non-numeric prefix
            // throws and returns null, and an MCC absent from the table also gives null.
            val mcc = Integer.parseInt(numeric.substring(0, 3))
            getMccCountryMap()[mcc]
        } catch (_: Exception) { null }
    }

    /** MCC-to-country map */
    fun getMccCountryMap(): HashMap<Int, String> {
        // Double-checked like the country cache: the unlocked read serves the common case, and the
        // locked read stops a second thread from building the table again.
        mccCountryMap?.let { return it }
        synchronized(CountryDetector::class.java) {
            mccCountryMap?.let { return it }
            val map = HashMap<Int, String>()
            // Keys are MCCs and values are uppercase ISO country codes. Several MCCs share one
            // country, for example 310 through 316 all map to "US".
            map[202] = "GR"; map[204] = "NL"; map[206] = "BE"; map[208] = "FR"
            map[212] = "MC"; map[213] = "AD"; map[214] = "ES"; map[216] = "HU"
            map[218] = "BA"; map[219] = "HR"; map[220] = "RS"; map[222] = "IT"
            map[225] = "VA"; map[226] = "RO"; map[228] = "CH"; map[230] = "CZ"
            map[231] = "SK"; map[232] = "AT"; map[234] = "GB"; map[235] = "GB"
            map[238] = "DK"; map[240] = "SE"; map[242] = "NO"; map[244] = "FI"
            map[246] = "LT"; map[247] = "LV"; map[248] = "EE"; map[250] = "RU"
            map[255] = "UA"; map[257] = "BY"; map[259] = "MD"; map[260] = "PL"
            map[262] = "DE"; map[266] = "GI"; map[268] = "PT"; map[270] = "LU"
            map[272] = "IE"; map[274] = "IS"; map[276] = "AL"; map[278] = "MT"
            map[280] = "CY"; map[282] = "GE"; map[283] = "AM"; map[284] = "BG"
            map[286] = "TR"; map[288] = "FO"; map[290] = "GL"; map[292] = "SM"
            map[293] = "SI"; map[294] = "MK"; map[295] = "LI"; map[297] = "ME"
            map[302] = "CA"; map[308] = "PM"; map[310] = "US"; map[311] = "US"
            map[312] = "US"; map[313] = "US"; map[314] = "US"; map[315] = "US"
            map[316] = "US"; map[330] = "PR"; map[332] = "VI"; map[334] = "MX"
            map[338] = "JM"; map[340] = "MQ"; map[342] = "BB"; map[344] = "AG"
            map[346] = "KY"; map[348] = "VG"; map[350] = "BM"; map[352] = "GD"
            map[354] = "MS"; map[356] = "KN"; map[358] = "LC"; map[360] = "VC"
            map[362] = "CW"; map[363] = "AW"; map[364] = "BS"; map[365] = "AI"
            map[366] = "DM"; map[368] = "CU"; map[370] = "DO"; map[372] = "HT"
            map[374] = "TT"; map[376] = "TC"; map[400] = "AZ"; map[401] = "KZ"
            map[402] = "BT"; map[404] = "IN"; map[405] = "IN"; map[406] = "IN"
            map[410] = "PK"; map[412] = "AF"; map[413] = "LK"; map[414] = "MM"
            map[415] = "LB"; map[416] = "JO"; map[417] = "SY"; map[418] = "IQ"
            map[419] = "KW"; map[420] = "SA"; map[421] = "YE"; map[422] = "OM"
            map[424] = "AE"; map[425] = "PS"; map[426] = "BH"; map[427] = "QA"
            map[428] = "MN"; map[429] = "NP"; map[430] = "AE"; map[431] = "AE"
            map[432] = "IR"; map[434] = "UZ"; map[436] = "TJ"; map[437] = "KG"
            map[438] = "TM"; map[440] = "JP"; map[441] = "JP"; map[450] = "KR"
            map[452] = "VN"; map[454] = "HK"; map[455] = "MO"; map[456] = "KH"
            map[457] = "LA"; map[460] = "CN"; map[461] = "CN"; map[466] = "TW"
            map[467] = "KP"; map[470] = "BD"; map[472] = "MV"; map[502] = "MY"
            map[505] = "AU"; map[510] = "ID"; map[514] = "TL"; map[515] = "PH"
            map[520] = "TH"; map[525] = "SG"; map[528] = "BN"; map[530] = "NZ"
            map[534] = "MP"; map[535] = "GU"; map[536] = "NR"; map[537] = "PG"
            map[539] = "TO"; map[540] = "SB"; map[541] = "VU"; map[542] = "FJ"
            map[543] = "WF"; map[544] = "AS"; map[545] = "KI"; map[546] = "NC"
            map[547] = "PF"; map[548] = "CK"; map[549] = "WS"; map[550] = "FM"
            map[551] = "MH"; map[552] = "PW"; map[555] = "NU"; map[602] = "EG"
            map[603] = "DZ"; map[604] = "MA"; map[605] = "TN"; map[606] = "LY"
            map[607] = "GM"; map[608] = "SN"; map[609] = "MR"; map[610] = "ML"
            map[611] = "GN"; map[612] = "CI"; map[613] = "BF"; map[614] = "NE"
            map[615] = "TG"; map[616] = "BJ"; map[617] = "MU"; map[618] = "LR"
            map[619] = "SL"; map[620] = "GH"; map[621] = "NG"; map[622] = "TD"
            map[623] = "CF"; map[624] = "CM"; map[625] = "CV"; map[626] = "ST"
            map[627] = "GQ"; map[628] = "GA"; map[629] = "CG"; map[630] = "CD"
            map[631] = "AO"; map[632] = "GW"; map[633] = "SC"; map[634] = "SD"
            map[635] = "RW"; map[636] = "ET"; map[637] = "SO"; map[638] = "DJ"
            map[639] = "KE"; map[640] = "TZ"; map[641] = "UG"; map[642] = "BI"
            map[643] = "MZ"; map[645] = "ZM"; map[646] = "MG"; map[647] = "RE"
            map[648] = "ZW"; map[649] = "NA"; map[650] = "MW"; map[651] = "LS"
            map[652] = "BW"; map[653] = "SZ"; map[654] = "KM"; map[655] = "ZA"
            map[657] = "ER"; map[702] = "BZ"; map[704] = "GT"; map[706] = "SV"
            map[708] = "HN"; map[710] = "NI"; map[712] = "CR"; map[714] = "PA"
            map[716] = "PE"; map[722] = "AR"; map[724] = "BR"; map[730] = "CL"
            map[732] = "CO"; map[734] = "VE"; map[736] = "BO"; map[738] = "GY"
            map[740] = "EC"; map[742] = "GF"; map[744] = "PY"; map[746] = "SR"
            map[748] = "UY"; map[750] = "FK"
            // Stored so that later calls return this same mutable instance rather than rebuilding
            // it.
            mccCountryMap = map
            return map
        }
    }
}
