/*
 * Holds the outcome of one whitelist lookup: keep every parameter, keep none, or keep only the
 * names in params.
 */
package com.taobao.lz.dms.utils;

import java.util.Set;

public class UrlParams {
    private boolean matchAll;
    private boolean matchNon;

    private Set<String> params;

    public boolean isMatchAll() {
        return matchAll;
    }

    public void setMatchAll(boolean matchAll) {
        this.matchAll = matchAll;
    }

    public boolean isMatchNon() {
        return matchNon;
    }

    public void setMatchNon(boolean matchNon) {
        this.matchNon = matchNon;
    }

    public Set<String> getParams() {
        return params;
    }

    /**
     * The first set is stored as the same object that UrlFilter's tables hold; later sets are
     * added to what MrUtils.cloneHashSet returns for the stored set.
     */
    public void addParams(Set<String> params){
        if(this.params == null){
            this.params=params;
        }else{
            this.params = MrUtils.cloneHashSet(this.params);
            this.params.addAll(params);
        }
    }

    /**
     * With no set stored, every name counts as not allowed.
     */
    public boolean contains(String param){
        if(params != null){
            return params.contains(param);
        }
        return false;
    }

}
