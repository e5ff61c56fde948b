/*
 * Holds a query reply; getGuide reports 1 whenever subcode is 4, and otherwise the parsed guide.
 */
package com.elravo.aas.request;

public final class QueryResponse extends ApiResult {
    public int guide;
    public int ageRange;

    public final int getGuide() {
        if (subcode == 4)
        {
            return 1;
        } else {
            return guide;
        }
    }

}
