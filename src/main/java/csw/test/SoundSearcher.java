package csw.test;

public class SoundSearcher {
    /**
     * target자료 안에 문자열 search와 일치하는 단어가 있는지 여부를 검색한다
     * @param target 검색대상 자료
     * @param search 검색할 자료
     * @return 일치하는 문자열이 있으면 true, 없으면 false
     */
    public static boolean matchString(String target, String search) {
        boolean result = false;
        int first = 0;
        int second = 0;
        int tlen = target.length() - search.length();
        int slen = search.length();
        
        if( tlen >= 0) {
            String temp = target.toUpperCase();


            for( first = 0; first <= tlen; first++ ) {
                for(second = 0; second < slen; second++ ) {
                    if( temp.charAt( first+second ) != (search.charAt(second)) )
                        break;
                }    
                if( second == slen)
                    return true;
                }

            temp = temp.toLowerCase();      
            for( first = 0; first <= tlen; first++ ) {			
                for(second = 0; second < slen; second++ ) {
                    if( temp.charAt( first+second ) != (search.charAt(second)) )
                        break;
                }    
                if( second == slen)
                    return true;
            }
        }

        //대문자/소문자모두 실패일때
        return result;
    }

}
