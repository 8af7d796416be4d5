/*
 * Looks up a telephone number string in a fixed table of three-digit area codes and returns the
 * position of the match. It also keeps two more literal arrays: one of uppercase region names and
 * one of small negative integers. The only method, getCode, takes the three characters after the
 * first character of its input. It then scans codes from front to back for an exact string match.
 * All three arrays are instance fields set inline and never written afterwards, so calls can come
 * in any order on any instance.
 */
package csw.test;

/**
 * Has no explicit constructor, so the default one runs the three array initialisers in the order
 * they are declared.
 */
public class AmericaCodes {
  /**
   * Holds uppercase region labels, many of them repeated (for example CANADA and CHICAGO ILLINOIS
   * each appear several times), so a label does not pick out a single entry. getCode does not read
   * this array.
   */
  String[] city = {"NORTH JERSEY NJ", "WASHINGTON DC", "CONNECTICUT", "CANADA", 
  "BIRMINGHAM ALABAMA", "SEATTLE WASHINGTON", "MAINE", "COUER D-ALENE", 
  "FRESNO CA", "SAN ANTONIO TEXAS", "NEW YORK METRO NY", "LOS ANGELES CA", 
  "DALLAS TEXAS", "PHILADELPHIA PA", "CLEVELAND OHIO", "CHAMPAIGN ILLINOIS", 
  "BRAINERD-FARGO ND", "CHICAGO ILLINOIS", "CHICAGO ILLINOIS", "BATON ROUGE LA", 
  "CANADA", "BILOXI MISSISSIPPI", "ALBANY GEORGIA", "GRAND RAPIDS MI", 
  "AKRON OHIO", "FT MYERS - EA FL", "BALTIMORE MARYLAND", "DETROIT MICHIGAN", 
  "CANADA", "JACKSON MISSISSIPPI", "FAYETTEVILLE", "SEATTLE WASHINGTON", 
  "DALLAS TEXAS", "AUBURN-HUNTINGTON IN", "CAPITAL PENNSYLVANIA", 
  "GRAND RAPIDS MI", "LOUISVILLE KENTUCKY", "HOUSTON TEXAS", "CANADA", 
  "BALTIMORE MARYLAND", "PHILADELPHIA PA", "DENVER CO", "BLUE FIELD WV", 
  "SOUTHEAST FL GG-EA", "CANADA", "BILLINGS MT", "DENVER CO", 
  "CHICAGO ILLINOIS", "LOS ANGELES CA", "CHICAGO ILLINOIS", 
  "DETROIT MICHIGAN", "ST LOUIS MISSOURI", "SYRACUSE NEW YORK", 
  "WICHITA KANSAS", "INDIANAPOLIS INDIANA", "JACKSON MISSISSIPPI", 
  "CEDAR RAPIDS IOWA", "MINNEAPOLIS MINN", "ORLANDO FL LB-EA", 
  "LOS ANGELES CA", "ABILENE TEXAS", "CHICAGO ILLINOIS", "ATLANTA GEORGIA", 
  "LAFAYETTE LOUISIANA", "EASTERN MASS", "NEW YORK METRO NY", 
  "EASTERN MASS", "GAINESVILLE FL NW-EA", "CORPUS CHRISTI TEXAS", 
  "OWENSBORO KENTUCKY", "DAYTONA BCH FL PO-EA", "RHODE ISLAND", 
  "LINCOLN NEBRASKA", "CANADA", "ATLANTA GEORGIA", "OKLAHOMA CITY OK", 
  "BILLINGS MT", "ORLANDO FL LB-EA", "MONTEREY CA", "BEAUMONT TEXAS", 
  "BALTIMORE MARYLAND", "PITTSBURGH PA", "ALBANY NEW YORK", 
  "SOUTHEAST WISCONSIN", "SAN FRANCISCO CA", "CANADA", "FORT SMITH ARKANSAS", 
  "CANADA", "LIMA-MANSFIELD OHIO", "LOS ANGELES CA", "SEATTLE WASHINGTON", 
  "IDAHO", "CANADA", "CANADA", "DALLAS TEXAS", "FORT SMITH ARKANSAS", 
  "PHOENIX ARIZONA", "LITTLE ROCK ARKANSAS", "PORTLAND OREGON", 
  "NEW ORLEANS LA", "CANADA", "EASTERN MASS", "SAN FRANCISCO CA", 
  "AUSTIN TEXAS", "CANADA", "DES MOINES IOWA", "NEW YORK METRO NY", 
  "ALBANY NEW YORK", "CANADA", "EUGENE OREGON", "NORTH JERSEY NJ", 
  "LOS ANGELES CA", "CULPEPER VIRGINIA", "AUBURN-HUNTINGTON IN", 
  "CANADA", "DETROIT MICHIGAN", "CANADA", "PHOENIX ARIZONA", "CANADA", 
  "KNOXVILLE TENNESSEE", "DAVENPORT IOWA", "CAPITAL PENNSYLVANIA", 
  "MINNEAPOLIS MINN", "COLUMBUS OHIO", "NASHVILLE TENNESSEE", 
  "GRAND RAPIDS MI", "EASTERN MASS", "SAN DIEGO CA", "PHOENIX ARIZONA", 
  "LOS ANGELES CA", "CHICAGO ILLINOIS", "ST LOUIS MISSOURI", 
  "NEW YORK METRO NY", "CANADA", "SAN FRANCISCO CA", "LOS ANGELES CA", 
  "BAKERSFIELD CA", "ATLANTA GEORGIA", "DALLAS TEXAS", "PAHRUMP NEVADA", 
  "CHARLOTTE NC", "CANADA", "SACRAMENTO CA", "CHICAGO ILLINOIS", 
  "CANADA", "HOUSTON TEXAS", "LOS ANGELES CA", "BUFFALO NEW YORK", 
  "NEW YORK METRO NY", "DENVER CO", "TAMPA FLORIDA", "NORTH JERSEY NJ", 
  "SOUTHEAST FL GG-EA", "NORFOLK VIRGINIA", "MINNEAPOLIS MINN", 
  "JACKSON MISSISSIPPI", "ATLANTA GEORGIA", "CHICAGO ILLINOIS", 
  "EASTERN MASS", "CANADA", "CANADA", "EASTERN MASS", "SOUTHEAST FL GG-EA", 
  "UTAH", "AUGUSTA GEORGIA", "BAKERSFIELD CA", "CANADA", "HAWAII", 
  "DETROIT MICHIGAN", "TAMPA FLORIDA", "CHICAGO ILLINOIS", 
  "KANSAS CITY MISSOURI", "MIDLAND TEXAS", "BALTIMORE MARYLAND", 
  "CHICO CA", "SOUTHEAST FL GG-EA", "LIMA-MANSFIELD OHIO", 
  "AMARILLO TEXAS", "COLUMBUS OHIO", "DALLAS TEXAS", "LOS ANGELES CA", 
  "CANADA", "SAN ANTONIO TEXAS", "HOUSTON TEXAS", 
  "NEW YORK METRO NY", "CHICAGO ILLINOIS", "NORTH JERSEY NJ", 
  "ATLANTIC COASTAL NJ", "EASTERN MASS", "SAN DIEGO CA", "CONNECTICUT", 
  "NORTH JERSEY NJ", "CHARLOTTE NC", "KNOXVILLE TENNESSEE", 
  "LITTLE ROCK ARKANSAS", "MEMPHIS TENNESSEE", "DALLAS TEXAS", 
  "JACKSONVIL FL CL-EA", "CANADA", "UPPER PENINSULA MI", 
  "LOS ANGELES CA", "ALBANY GEORGIA", "KANSAS CITY MISSOURI", 
  "EL PASO TEXAS", "NEW YORK METRO NY", "FAYETTEVILLE", 
  "SAN FRANCISCO CA", "NASHVILLE TENNESSEE", "HOUSTON TEXAS", 
  "DALLAS TEXAS", "FT MYERS - EA FL", "DETROIT MICHIGAN", 
  "LOS ANGELES CA", "LOS ANGELES CA", "MINNEAPOLIS MINN", 
  "BRISTOL-JOHNSN CY TN", "DALLAS TEXAS", "CHARLOTTESVILLE VA", 
  "CLEVELAND OHIO", "ALBANY GEORGIA", "NORTHEAST - PA", 
  "LOUISVILLE KENTUCKY", "AMARILLO TEXAS", "CEDAR RAPIDS IOWA", 
  "COUER D-ALENE", "CINCINNATI OHIO", "DETROIT MICHIGAN", 
  "PHOENIX ARIZONA", "CHARLESTON WV", "FRESNO CA", "CEDAR RAPIDS IOWA", 
  "BINGHAMTON NEW YORK", "LITTLE ROCK ARKANSAS", "AMARILLO TEXAS", 
  "BUFFALO NEW YORK", "JACKSON MISSISSIPPI", "MAINE", 
  "BISMARK NORTH DAKOTA", "BINGHAMTON NEW YORK", "ATLANTIC COASTAL NJ", 
  "CANADA", "CAIRO ILLINOIS", "AMARILLO TEXAS", "FISHERS ISLAND NY", 
  "DES MOINES IOWA", "MINNEAPOLIS MINN", "DAVENPORT IOWA", 
  "HUNTSVILLE ALABAMA", "BILLINGS MT", "CULPEPER VIRGINIA", "ATLANTA GEORGIA", 
  "KANSAS CITY MISSOURI", "DULUTH MINNESOTA", "CAPITAL PENNSYLVANIA", 
  "AMARILLO TEXAS", "CLARKSBURG WV", "JACKSON MISSISSIPPI", "DETROIT MICHIGAN", 
  "ATLANTA GEORGIA", "CHICAGO ILLINOIS", "BLUE FIELD WV", "AKRON OHIO", 
  "CHARLOTTE NC", "PORTLAND OREGON", "BROWNSVILLE TEXAS", "PORTLAND OREGON", 
  "DALLAS TEXAS", "NORTH JERSEY NJ", "EASTERN MASS", "CHARLOTTE NC", 
  "DETROIT MICHIGAN", "LOS ANGELES CA", "BLOOMINGTON INDIANA", 
  "SOUTHEAST FL GG-EA", "IDAHO", "CHICAGO ILLINOIS", "GRAND ISLAND NE", 
  "NEW HAMPSHIRE", "RICHMOND VIRGINIA", "AMARILLO TEXAS", "BLOOMINGTON INDIANA", 
  "ALTOONA PENNSYLVANIA", "ASHEVILLE NC", "MONTEREY CA", "CHARLESTON SC", 
  "MOBILE ALABAMA", "CINCINNATI OHIO", "AVON PARK - EA FL", "CANADA", 
  "CANADA", "NORTH JERSEY NJ", "FAYETTEVILLE", "NEW YORK METRO NY", 
  "CHICO CA", "FORT SMITH ARKANSAS", "NORTHEAST WISCONSIN", "LOS ANGELES CA", 
  "DAYTON OHIO", "SOUTHEAST FL GG-EA", "DENVER CO", "HEARNE TEXAS", "BILOXI MISSISSIPPI"};

  /**
   * Holds area codes as strings so getCode can compare a substring of the input without parsing it
   * as a number. The entries are not in numeric order all the way through (816 is followed by 432,
   * for example), so lookup scans every entry instead of using a binary search. getCode returns an
   * index into this array.
   */
  String[] codes = {"201", "202", "203", "204", "205", "206", "207", "208", 
  "209", "210", "212", "213", "214", "215", "216", "217", "218", "219", "224", 
  "225", "226", "228", "229", "231", "234", "239", "240", "248", "250", "251", 
  "252", "253", "254", "260", "267", "269", "270", "281", "289", "301", "302", 
  "303", "304", "305", "306", "307", "308", "309", "310", "312", "313", "314", 
  "315", "316", "317", "318", "319", "320", "321", "323", "325", "331", "334", 
  "337", "339", "347", "351", "352", "361", "364", "386", "401", "402", "403", 
  "404", "405", "406", "407", "408", "409", "410", "412", "413", "414", "415", 
  "416", "417", "418", "419", "424", "425", "435", "438", "450", "469", "479", 
  "480", "501", "503", "504", "506", "508", "510", "512", "514", "515", "516", 
  "518", "519", "541", "551", "562", "571", "574", "581", "586", "587", "602", 
  "604", "606", "608", "610", "612", "614", "615", "616", "617", "619", "623", 
  "626", "630", "636", "646", "647", "650", "657", "661", "678", "682", "702", 
  "704", "705", "707", "708", "709", "713", "714", "716", "718", "720", "727", 
  "732", "754", "757", "763", "769", "770", "773", "774", "778", "780", "781", 
  "786", "801", "803", "805", "807", "808", "810", "813", "815", "816", "432", 
  "443", "530", "561", "567", "580", "740", "817", "818", "819", "830", "832", 
  "845", "847", "848", "856", "857", "858", "860", "862", "864", "865", "870", 
  "901", "903", "904", "905", "906", "909", "912", "913", "915", "917", "919", 
  "925", "931", "936", "940", "941", "947", "949", "951", "952", "423", "430", 
  "434", "440", "478", "484", "502", "505", "507", "509", "513", "517", "520", 
  "540", "559", "563", "570", "573", "575", "585", "601", "603", "605", "607", 
  "609", "613", "618", "620", "631", "641", "651", "660", "662", "701", "703", 
  "706", "712", "715", "717", "719", "724", "731", "734", "256", "262", "276", 
  "330", "336", "360", "956", "971", "972", "973", "978", "980", "989", "760", 
  "765", "772", "775", "779", "785", "802", "804", "806", "812", "814", "828", 
  "831", "843", "850", "859", "863", "867", "902", "908", "910", "914", "916", 
  "918", "920", "928", "937", "954", "970", "979", "985"};
  /**
   * Holds small negative whole numbers, mostly between -4 and -8 with a few others such as -3, -10
   * and -11. getCode does not read this array.
   */
  int[] time = {-5, -5, -5, -4, -6, -8, -5, -8, -8, -6, -5, -8, -6, -5, -5, 
  -6, -6, -5, -6, -6, -4, -6, -5, -5, -5, -5, -5, -5, -4, -6, -5, -8, -6, -5, 
  -5, -5, -5, -6, -4, -5, -5, -7, -5, -5, -4, -7, -6, -6, -8, -6, -5, -6, -5, 
  -6, -5, -6, -6, -6, -5, -8, -6, -6, -6, -6, -5, -5, -5, -5, -6, -5, -5, -5, 
  -6, -4, -5, -6, -7, -5, -8, -6, -5, -5, -5, -6, -8, -4, -6, -4, -5, -8, -8, 
  -8, -4, -4, -6, -6, -7, -6, -8, -6, -4, -5, -8, -6, -4, -6, -5, -5, -4, -8, 
  -5, -8, -5, -5, -4, -5, -4, -7, -4, -5, -6, -5, -6, -5, -5, -5, -5, -8, -7, 
  -8, -6, -6, -5, -4, -8, -8, -8, -5, -6, -8, -5, -4, -8, -6, -4, -6, -8, -5, 
  -5, -7, -5, -5, -5, -5, -6, -6, -5, -6, -5, -4, -4, -5, -5, -7, -5, -8, -4, 
  -10, -5, -5, -6, -6, -6, -5, -8, -5, -5, -6, -5, -6, -8, -4, -6, -6, -5, -6, 
  -5, -5, -5, -8, -5, -5, -5, -5, -6, -5, -6, -5, -4, -5, -8, -5, -6, -6, -5, 
  -5, -8, -5, -6, -6, -5, -5, -8, -8, -6, -5, -6, -5, -5, -5, -5, -5, -7, -6, 
  -8, -5, -5, -7, -5, -8, -6, -5, -6, -7, -5, -6, -5, -6, -5, -5, -4, -6, -6, 
  -5, -6, -6, -6, -6, -6, -5, -5, -6, -6, -5, -7, -5, -5, -5, -6, -6, -5, -5, 
  -5, -8, -6, -8, -6, -5, -5, -5, -5, -8, -5, -5, -8, -6, -6, -5, -5, -6, -5, 
  -5, -5, -8, -5, -5, -5, -5, -4, -4, -5, -5, -5, -8, -6, -6, -7, -5, -5, -7, 
  -6, -11, -5, -5, -6, -6, -8, -5, -8, -8, -6, -5, -8, -6, -5, -5, -6, -6, -5, 
  -6, -6, -5, -6, -5, -5, -5, -5, -5, -5, -8, -6, -5, -8, -6, -5, -5, -5, -5, 
  -6, -5, -5, -5, -7, -5, -5, -6, -7, -6, -6, -8, -6, -5, -6, -5, -6, -5, -6, 
  -6, -6, -5, -8, -6, -6, -6, -6, -5, -5, -5, -5, -6, -5, -5, -5, -6, -7, -5, 
  -6, -7, -5, -8, -6, -5, -5, -5, -6, -8, -5, -6, -4, -5, -8, -8, -8, -4, -4, 
  -6, -6, -7, -6, -8, -6, -5, -5, -8, -6, -4, -6, -5, -5, -5, -8, -5, -8, -5, 
  -5, -4, -5, -7, -7, -8, -5, -6, -5, -6, -5, -5, -5, -5, -8, -7, -8, -6, -6, 
  -5, -5, -8, -8, -8, -5, -6, -8, -5, -5, -8, -6, -3, -6, -8, -5, -5, -7, -5, 
  -5, -5, -5, -6, -6, -5, -6, -5, -8, -7, -5, -5, -7, -5, -8, -5, -10, -5, -5, 
  -6, -6, -6, -5, -8, -5, -5, -6, -5, -6, -8, -4, -6, -6, -5, -6, -5, -5, -5, 
  -8, -5, -5, -5, -5, -6, -5, -6, -5, -5, -5, -8, -5, -6, -6, -5, -5, -8, -5, 
  -6, -6, -5, -5, -8, -8, -6, -5, -6, -5, -5, -5, -5, -5, -7, -6, -8, -5, -5, 
  -7, -5, -8, -6, -5, -6, -7, -5, -6, -5, -6, -5, -5, -5, -6, -6, -5, -6, -6, 
  -6, -6, -6, -5, -5, -6, -6, -5, -7, -5, -5, -5, -6, -6, -5, -5, -5, -8, -6, 
  -8, -6, -5, -5, -5, -5, -8, -5, -5, -8, -6, -6, -5, -5, -6, -5, -5, -5, -8, 
  -5, -5, -5, -5, -7, -4, -5, -5, -5, -8, -6, -6, -7, -5, -5, -7, -6, -6};
    
    // Index of the area code found at characters 1..3 of src, or -1 if unknown.
    public int getCode(String src)
    {
        // Guards the substring(1,4) call below, which needs at least four characters and would
        // otherwise throw StringIndexOutOfBoundsException. An empty string also returns -1 here,
        // while a null src throws NullPointerException when length() is called.
        if (src.length() < 4)
        {
            // Uses the same -1 as the not-found case at the end, so a caller cannot tell an input
            // that is too short from an unknown code.
            return -1;
        }
        // Skips character 0, which fits inputs that start with a prefix symbol: "(212) 555-0100"
        // gives s = "212". Only these three characters are compared, so whatever follows them in
        // src has no effect on the result.
        String s = src.substring(1,4);
        // Declared outside the loop so its value survives the loop and shows whether the scan
        // stopped on a match or ran past the last entry.
        int i=0;
        // Checks entries in array order, so the number of comparisons grows with the table and the
        // worst case is an unknown code that visits every entry.
        for (i=0; i< codes.length;i++)
        {
            // Uses an exact, case-sensitive String comparison, so a substring with a space or a
            // letter, such as "21 ", never matches any entry.
            if (codes[i].equals(s))
            {
                // Stops at the first match, so if a code occurred twice the lower index would win.
                // For "(212)" the loop stops with i = 10, because "212" sits after "201" through
                // "210".
                break;
            }
        }
        // After a full scan with no match, i equals codes.length and the result is -1; any smaller
        // i is the index of a match. For example, "(999)" runs past the last entry and returns -1.
        return (i < codes.length)?i:-1;
    }
}
