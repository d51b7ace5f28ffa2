package com.evrenor.kidsmedia.control.network.request;

/**
 * Lists the favourites of the signed-in user; only the common pairs and tokenId are sent.
 */
public class QueryBabyFavorRequest extends BaseUserRequest
{
}
