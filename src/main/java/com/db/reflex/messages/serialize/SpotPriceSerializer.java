/*
 * Declares conversion of a spot price to bytes within a maximum length, and back again using a
 * spot date and currency configuration.
 */
package com.db.reflex.messages.serialize;

import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.rates.ReflexSpotPrice;

import java.io.IOException;

public interface SpotPriceSerializer
{
    byte[] serializeBaseSpotRate(ReflexSpotPrice spotPrice, int maxLength) throws IOException;

    ReflexSpotPrice deserializeBaseSpotRate(byte[] data, String spotDate, CcyConfig config);
}
