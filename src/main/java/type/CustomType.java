/*
 * Binds the GraphQL scalar ISO8601DateTime to java.lang.Object, so such values arrive untyped.
 */
package type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  ISO8601DATETIME {
    @Override
    public String typeName() {
      return "ISO8601DateTime";
    }

    @Override
    public String className() {
      return "java.lang.Object";
    }
  }
}
