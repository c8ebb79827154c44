/*
 * Joins name=value pairs with '&' in list order, without URL-encoding, and returns the SHA-1 hex
 * of the result; e.g. [a=1, b=2] hashes "a=1&b=2".
 */
package com.jb.sign;

import java.util.List;

import org.apache.http.NameValuePair;

public class QueryStringSigner {
    public static String buildSignedQuery(
            List<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        int i = 0;
        for (i=0; i< params.size()-1; ++i) {
            query.append(params.get(i).getName());
            query.append('=');
            query.append(params.get(i).getValue());
            query.append('&');
        }
        // The last pair goes after the loop with no trailing '&'; an empty list makes get(0)
        // throw.
        query.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
        return Sha1Util.sha1Hex(query.toString());
    }
}
