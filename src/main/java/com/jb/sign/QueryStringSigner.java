package com.jb.sign;

import java.util.List;

import org.apache.http.NameValuePair;

public class QueryStringSigner {
    /**
     * Joins the pairs unencoded as name=value with '&' in list order, then hashes. For example,
     * a=1 and b=2 hash "a=1&b=2". The list must not be empty.
     */
    public static String buildSignedQuery(
            List<NameValuePair> params) {
        StringBuilder paramQuery = new StringBuilder();
        int i = 0;
        for (i=0; i< params.size()-1; ++i) {
            paramQuery.append(params.get(i).getName());
            paramQuery.append('=');
            paramQuery.append(params.get(i).getValue());
            paramQuery.append('&');
        }
        paramQuery.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
        return Sha1Util.sha1Hex(paramQuery.toString());
    }
}
