package com.belrivo.framework.net;

/**
 * What a NetProvider's configHandler returns; BookNetProvider gives none.
 */
public interface RequestHandler {
}
