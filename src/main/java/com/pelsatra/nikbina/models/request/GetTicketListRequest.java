/*
 * Declares a request type with no fields; everything it has comes from ToStringClass.
 */
package com.pelsatra.nikbina.models.request;

import com.pelsatra.nikbina.utils.ToStringClass;

public class GetTicketListRequest extends ToStringClass {
}
