/*
 * Response type that adds no fields to BaseAppResponse.
 */
package com.evrenor.kidsmedia.control.network.response;

public class QueryBabyFavorResponse extends BaseAppResponse {
}
