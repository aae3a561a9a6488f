/*
 * Empty interface that declares no methods or constants.
 */
package com.taobao.lz.dms.mask;

public interface DataMaskingFactory {
}
