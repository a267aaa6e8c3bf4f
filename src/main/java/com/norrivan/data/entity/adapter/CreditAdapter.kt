/*
 * Gson deserializer that reads a JSON string, upper-cases it under Locale.ROOT and resolves it by
 * enum name to a CreditType; unmatched names make valueOf throw.
 */
package com.norrivan.data.entity.adapter

import com.norrivan.data.entity.CreditType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Locale

class CreditAdapter:JsonDeserializer<CreditType>{
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): CreditType {
        return CreditType.valueOf(json.asString.toUpperCase(Locale.ROOT))
    }

}
