/*
 * Serializable base type for the library's config data classes; it declares no members.
 */
package com.beltezo.media.medialib.base;

import java.io.Serializable;

public class PandaBaseData implements Serializable {
}
