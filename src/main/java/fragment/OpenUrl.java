/*
 * Holds the url of an OpenUrl fragment from a GraphQL response. The Mapper reads __typename and
 * url by position from the field array, the constructor rejects a null in either, and marshaller
 * writes both back in the same order.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.Utils;
import java.util.Collections;

public class OpenUrl implements GraphqlFragment {
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("url", "url", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  final String __typename;

  final String url;

  public OpenUrl(String __typename, String url) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.url = Utils.checkNotNull(url, "url == null");
  }

  public String __typename() {
    return this.__typename;
  }

  public String url() {
    return this.url;
  }

  public ResponseFieldMarshaller marshaller() {
    return writer -> {
      writer.writeString($responseFields[0], __typename);
      writer.writeString($responseFields[1], url);
    };
  }

  public static final class Mapper implements ResponseFieldMapper<OpenUrl> {
    @Override
    public OpenUrl map(ResponseReader reader) {
      // Both fields are declared non-null, so a response missing either ends in a
      // NullPointerException from the constructor rather than a null url.
      return new OpenUrl(reader.readString($responseFields[0]), reader.readString($responseFields[1]));
    }
  }
}
