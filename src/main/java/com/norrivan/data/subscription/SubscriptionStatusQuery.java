/*
 * Defines the GraphQL query that fetches the current subscription's access dates, status message,
 * provider and actions, filtered by a caller-supplied list of supported action types, together
 * with the types that map the JSON response to immutable objects and back. A caller builds the
 * query with its action list, either through the constructor or the Builder, and Variables writes
 * that list into the request body. Parsing flows from Data.Mapper to Subscription.Mapper, then to
 * the Provider and Action mappers, each reading fields by index from its own static
 * $responseFields array. Each marshaller writes those fields in the same index order, so the query
 * text, the field arrays, the mappers and the marshallers must be kept in step.
 */
package com.norrivan.data.subscription;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import type.CustomType;
import type.SubscriptionActionTypeEnum;

public final class SubscriptionStatusQuery implements Query<SubscriptionStatusQuery.Data, SubscriptionStatusQuery.Data, SubscriptionStatusQuery.Variables> {
  /**
   * Fixed identifier returned by operationId() and handed to the request composer along with the
   * query; it must be changed whenever QUERY_DOCUMENT changes so that the two keep matching.
   */
  public static final String OPERATION_ID = "792daf987ece5ac81f12f52fb762569c29efd1313257d09b76abf937ca4f21e0";

  /**
   * Minified once at class load. The fields selected here are exactly those declared in the
   * $responseFields arrays of Data, Subscription, Provider and Action, so adding a field means
   * editing this text and the matching array, mapper and marshaller.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query SubscriptionStatus($supportedActions: [SubscriptionActionTypeEnum!]!) {\n"
        + "  subscription(supportedActions: $supportedActions) {\n"
        + "    __typename\n"
        + "    accessUntil\n"
        + "    nextBillingDate\n"
        + "    freeTrialEndDate\n"
        + "    statusMessage\n"
        + "    provider {\n"
        + "      __typename\n"
        + "      name\n"
        + "    }\n"
        + "    actions {\n"
        + "      __typename\n"
        + "      label\n"
        + "      type\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * Single shared name instance returned by name(); the string must match the operation name
   * written in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "SubscriptionStatus";
    }
  };

  /**
   * Built once in the constructor and never replaced, so every request body composed from this
   * query carries the same action list.
   */
  private final SubscriptionStatusQuery.Variables variables;

  /**
   * Only the list reference is null-checked; individual null elements pass through and are written
   * as JSON nulls by the Variables marshaller.
   */
  public SubscriptionStatusQuery(List<SubscriptionActionTypeEnum> supportedActions) {
    Utils.checkNotNull(supportedActions, "supportedActions == null");
    variables = new SubscriptionStatusQuery.Variables(supportedActions);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity mapping, because this query's raw data type and its wrapped type are both Data.
   */
  @Override
  public SubscriptionStatusQuery.Data wrapData(SubscriptionStatusQuery.Data data) {
    return data;
  }

  @Override
  public SubscriptionStatusQuery.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh Data.Mapper on each call; it builds its Subscription, Provider and Action
   * mappers when it is created.
   */
  @Override
  public ResponseFieldMapper<SubscriptionStatusQuery.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The parse overloads below all end here; the ByteString forms copy the bytes into an okio
   * Buffer, and the forms without adapters use ScalarTypeAdapters.DEFAULT.
   */
  @Override
  public Response<Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters)
      throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * The shorter overloads call the composer with autoPersistQueries false and withQueryDocument
   * true, so by default the full query text is sent.
   */
  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
    final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Mutable builder with no validation until build(); the setter accepts null and can be called
   * repeatedly, with the last value winning.
   */
  public static final class Builder {
    private List<SubscriptionActionTypeEnum> supportedActions;

    Builder() {
    }

    public Builder supportedActions(List<SubscriptionActionTypeEnum> supportedActions) {
      this.supportedActions = supportedActions;
      return this;
    }

    /**
     * Fails here on a missing list rather than in the constructor, although the constructor
     * repeats the same check.
     */
    public SubscriptionStatusQuery build() {
      Utils.checkNotNull(supportedActions, "supportedActions == null");
      return new SubscriptionStatusQuery(supportedActions);
    }
  }

  /**
   * Holds the single query variable; valueMap and marshaller expose the same list in two forms, a
   * map keyed by the GraphQL variable name and a streaming writer for the request body.
   */
  public static final class Variables extends Operation.Variables {
    private final List<SubscriptionActionTypeEnum> supportedActions;

    /**
     * Insertion-ordered map keyed by the exact variable name used in QUERY_DOCUMENT; transient, so
     * it is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(List<SubscriptionActionTypeEnum> supportedActions) {
      this.supportedActions = supportedActions;
      this.valueMap.put("supportedActions", supportedActions);
    }

    public List<SubscriptionActionTypeEnum> supportedActions() {
      return supportedActions;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove entries, though the list stored
     * under the key is the caller's original reference.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes supportedActions as a JSON array of enum raw strings; for example a list of two
     * actions becomes a two-element array of their rawValue() strings, in list order.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeList("supportedActions", new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (SubscriptionActionTypeEnum $item : supportedActions) {
                // Null elements are written as null instead of throwing, because rawValue() is
                // only called on non-null items.
                listItemWriter.writeString($item != null ? $item.rawValue() : null);
              }
            }
          });
        }
      };
    }
  }
    
  /**
   * One entry of the subscription's actions list; all three fields are required, so the
   * constructor throws if the response omits any of them.
   */
  public static class Action {
        
        
        
            /**
             * Index order here is the contract shared by Mapper.map and marshaller: 0 is
             * __typename, 1 is label, 2 is type.
             */
            static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
                    // __typename
                , ResponseField.forString("label", "label", null, false, Collections.<ResponseField.Condition>emptyList())
                    // label
                , ResponseField.forString("type", "type", null, false, Collections.<ResponseField.Condition>emptyList())
                    // type
                };
                
        final String __typename;
        final String label;
        final SubscriptionActionTypeEnum type;

        
            public Action(String __typename, String label, SubscriptionActionTypeEnum type) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.label = Utils.checkNotNull(label, "label == null");
            this.type = Utils.checkNotNull(type, "type == null");
        }
        
            public String __typename() {
                return this.__typename;
                
                }
            public String label() {
                return this.label;
                
                }
            public SubscriptionActionTypeEnum type() {
                return this.type;
                
                }
            
                
                /**
                 * Writes type through rawValue(), the reverse of the safeValueOf lookup in Mapper,
                 * so a marshalled Action reads back to an equal one.
                 */
                public ResponseFieldMarshaller marshaller() {
                    return new ResponseFieldMarshaller() {
                        @Override
                        public void marshal(ResponseWriter writer) {
                            writer.writeString($responseFields[0], __typename); // __typename
                            writer.writeString($responseFields[1], label); // label
                            writer.writeString($responseFields[2], type.rawValue()); // type
                            };
                        }
                            ;
                }

            
                
                    /**
                     * Builds the string on first use and caches it; the fields are final, so a
                     * race between threads only repeats the same work and yields an equal string.
                     */
                    @Override
                    public String toString() {
                        if (this.$toString == null) {
                            this.$toString = "Action{"
                                 + "__typename=" + this.__typename + ", "
                                 + "label=" + this.label + ", "
                                 + "type=" + this.type
                                 + "}";
                                    }
                        return this.$toString;
                    }
                
                    /**
                     * Compares all three fields with equals directly, which is valid because the
                     * constructor rejects nulls.
                     */
                    @Override
                    public boolean equals(Object o) {
                        if (o == this) {
                           return true;
                        }
                        if (o instanceof Action) {
                            Action that = (Action) o;
                            return this.__typename.equals(that.__typename)
                                && this.label.equals(that.label)
                                && this.type.equals(that.type);
                            }
                        return false;
                    }

                    /**
                     * Each step multiplies the running value by 1000003 and XORs in one field
                     * hash; with h starting at 1, the first step gives 1000003 ^
                     * __typename.hashCode(). The memoized flag is written after $hashCode, so a
                     * thread that sees the flag as true through the volatile read also sees the
                     * stored hash, and a hash of zero is still cached because it does not rely on
                     * a sentinel value.
                     */
                    @Override
                    public int hashCode() {
                        if (!this.$hashCodeMemoized) {
                            int h = 1;
                            h *= 1000003;
                            h ^= this.__typename.hashCode();
                            h *= 1000003;
                            h ^= this.label.hashCode();
                            h *= 1000003;
                            h ^= this.type.hashCode();
                            this.$hashCode = h;
                            $hashCodeMemoized = true;
                                }
                        return this.$hashCode;
                    }
                

        /**
         * Stateless reader that turns one JSON object from the actions array into an Action.
         */
        public static final class Mapper implements ResponseFieldMapper<Action> {
                    
        @Override
        public Action map(ResponseReader reader) {
            final String __typename = reader.readString($responseFields[0]);
            final String label = reader.readString($responseFields[1]);
            final String typeStr = reader.readString($responseFields[2]);
            // The enum is only looked up when the string is present; a missing type stays null and
            // then makes the Action constructor throw.
            final SubscriptionActionTypeEnum type = typeStr != null ? SubscriptionActionTypeEnum.safeValueOf(typeStr) : null;
            return new Action(__typename, label,
                 type);
        }
    }

    /**
     * Lazily built toString cache; volatile so a value written by one thread is visible to others.
     */
    private transient volatile String $toString;

    /**
     * Cached hash, valid only once $hashCodeMemoized is true.
     */
    private transient volatile int $hashCode;

    /**
     * Set after $hashCode is stored, so it marks the cached hash as ready.
     */
    private transient volatile boolean $hashCodeMemoized;
        
    }
    
  /**
   * Provider block of a subscription; both __typename and name are required, while the
   * Subscription that holds it may have no provider at all.
   */
  public static class Provider {



    /**
     * Index 0 is __typename and index 1 is name, used by position in both Mapper and marshaller.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
           // __typename
                , ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList())
           // name
                };

    final String __typename;
    final String name;



    /**
     * Throws when the response omits either field, so a provider object with a missing name fails
     * the whole parse.
     */
    public Provider(String __typename, String name) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.name = Utils.checkNotNull(name, "name == null");
    }



    public String __typename() {
      return this.__typename;

    }

    public String name() {
      return this.name;

    }


    /**
     * Writes both strings in array order; Subscription's marshaller calls this only when its
     * provider is non-null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename); // __typename
          writer.writeString($responseFields[1], name); // name
        }
      }
              ;
    }



    /**
     * Cached on first call in the same way as Action.toString.
     */
    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Provider{"
                + "__typename=" + this.__typename + ", "
                + "name=" + this.name
                + "}";
      }
      return this.$toString;
    }



    /**
     * Uses plain equals on both fields, relying on the constructor's non-null rule.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Provider) {
        Provider that = (Provider) o;
        return this.__typename.equals(that.__typename)
                && this.name.equals(that.name);
      }
      return false;
    }

    /**
     * Same multiply-then-XOR scheme over two fields: ((1 * 1000003) ^ typenameHash) * 1000003 ^
     * nameHash, cached after the first call.
     */
    @Override
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.name.hashCode();
        this.$hashCode = h;
        $hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    /**
     * Reads the two strings by index and passes them to the validating constructor, so nulls from
     * the response turn into exceptions here.
     */
    public static final class Mapper implements ResponseFieldMapper<Provider> {

      @Override
      public Provider map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String name = reader.readString($responseFields[1]);
        return new Provider(__typename, name
        );
      }
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;


  }
    
  /**
   * The subscription object. Only __typename and statusMessage are required; the three date
   * fields, the provider and the actions list may each be null, and every nullable field is
   * handled with a null check in equals, hashCode and the marshaller.
   */
  public static class Subscription {
        
        
        
            /**
             * The three dates are custom scalars of type ISO8601DATETIME marked optional, so how
             * they are decoded depends on the ScalarTypeAdapters given to parse; index order 0 to
             * 6 is shared with Mapper.map and marshaller.
             */
            static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
                    // __typename
                , ResponseField.forCustomType("accessUntil", "accessUntil", null, true, CustomType.ISO8601DATETIME, Collections.<ResponseField.Condition>emptyList())
                    // accessUntil
                , ResponseField.forCustomType("nextBillingDate", "nextBillingDate", null, true, CustomType.ISO8601DATETIME, Collections.<ResponseField.Condition>emptyList())
                    // nextBillingDate
                , ResponseField.forCustomType("freeTrialEndDate", "freeTrialEndDate", null, true, CustomType.ISO8601DATETIME, Collections.<ResponseField.Condition>emptyList())
                    // freeTrialEndDate
                , ResponseField.forString("statusMessage", "statusMessage", null, false, Collections.<ResponseField.Condition>emptyList())
                    // statusMessage
                , ResponseField.forObject("provider", "provider", null, true, Collections.<ResponseField.Condition>emptyList())
                    // provider
                , ResponseField.forList("actions", "actions", null, true, Collections.<ResponseField.Condition>emptyList())
                    // actions
                };
                
        final String __typename;
        final Object accessUntil;
        final Object nextBillingDate;
        final Object freeTrialEndDate;
        final String statusMessage;
        final Provider provider;
        final List<Action> actions;

        
            /**
             * Keeps the date values as plain Objects in whatever form the custom type adapter
             * produced; only __typename and statusMessage are null-checked.
             */
            public Subscription(String __typename, Object accessUntil, Object nextBillingDate, Object freeTrialEndDate, String statusMessage, Provider provider, List<Action> actions) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.accessUntil = accessUntil;
            this.nextBillingDate = nextBillingDate;
            this.freeTrialEndDate = freeTrialEndDate;
            this.statusMessage = Utils.checkNotNull(statusMessage, "statusMessage == null");
            this.provider = provider;
            this.actions = actions;
        }
        
            public String __typename() {
                return this.__typename;
                
                }
            public Object accessUntil() {
                return this.accessUntil;
                
                }
            public Object nextBillingDate() {
                return this.nextBillingDate;
                
                }
            public Object freeTrialEndDate() {
                return this.freeTrialEndDate;
                
                }
            public String statusMessage() {
                return this.statusMessage;
                
                }
            public Provider provider() {
                return this.provider;
                
                }
            public List<Action> actions() {
                return this.actions;
                
                }
            
                
                /**
                 * Delegates nested values to the child marshallers; a null provider is written as
                 * a JSON null, and the actions callback casts each item to Action before calling
                 * its marshaller.
                 */
                public ResponseFieldMarshaller marshaller() {
                    return new ResponseFieldMarshaller() {
                        @Override
                        public void marshal(ResponseWriter writer) {
                            writer.writeString($responseFields[0], __typename); // __typename
                            writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], accessUntil); // accessUntil
                            writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], nextBillingDate); // nextBillingDate
                            writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], freeTrialEndDate); // freeTrialEndDate
                            writer.writeString($responseFields[4], statusMessage); // statusMessage
                            writer.writeObject($responseFields[5], provider != null ? provider.marshaller() : null); // provider
                            // The library receives the actions field itself and invokes the
                            // callback with the items, so each element must be an Action or the
                            // cast throws.
                            writer.writeList($responseFields[6], actions, new ResponseWriter.ListWriter() {
                                @Override
                                public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
                                    for (Object item : items) {
                                        listItemWriter.writeObject(((Action) item).marshaller()); // actions
                                        }
                                    }
                                }
                                    ); // actions
                            }
                        }
                            ;
                }

            
                
                    /**
                     * Uses the toString of the nested Provider and the actions List, so the cached
                     * text is built from those values at the time of the first call.
                     */
                    @Override
                    public String toString() {
                        if (this.$toString == null) {
                            this.$toString = "Subscription{"
                                 + "__typename=" + this.__typename + ", "
                                 + "accessUntil=" + this.accessUntil + ", "
                                 + "nextBillingDate=" + this.nextBillingDate + ", "
                                 + "freeTrialEndDate=" + this.freeTrialEndDate + ", "
                                 + "statusMessage=" + this.statusMessage + ", "
                                 + "provider=" + this.provider + ", "
                                 + "actions=" + this.actions
                                 + "}";
                                    }
                        return this.$toString;
                    }
                
                    /**
                     * Each nullable field counts as equal when both sides are null or when equals
                     * holds; actions are compared as Lists, which depends on element order.
                     */
                    @Override
                    public boolean equals(Object o) {
                        if (o == this) {
                           return true;
                        }
                        if (o instanceof Subscription) {
                            Subscription that = (Subscription) o;
                            return this.__typename.equals(that.__typename)
                                && (this.accessUntil == null ? that.accessUntil == null : this.accessUntil.equals(that.accessUntil))
                                && (this.nextBillingDate == null ? that.nextBillingDate == null : this.nextBillingDate.equals(that.nextBillingDate))
                                && (this.freeTrialEndDate == null ? that.freeTrialEndDate == null : this.freeTrialEndDate.equals(that.freeTrialEndDate))
                                && this.statusMessage.equals(that.statusMessage)
                                && (this.provider == null ? that.provider == null : this.provider.equals(that.provider))
                                && (this.actions == null ? that.actions == null : this.actions.equals(that.actions));
                            }
                        return false;
                    }

                    /**
                     * Null optional fields contribute 0 to the XOR, so for example a subscription
                     * with no dates, provider or actions differs in hash from one that has them
                     * only through the required fields and the nonzero parts.
                     */
                    @Override
                    public int hashCode() {
                        if (!this.$hashCodeMemoized) {
                            int h = 1;
                            h *= 1000003;
                            h ^= this.__typename.hashCode();
                            h *= 1000003;
                            h ^= (this.accessUntil == null) ? 0 : this.accessUntil.hashCode();
                            h *= 1000003;
                            h ^= (this.nextBillingDate == null) ? 0 : this.nextBillingDate.hashCode();
                            h *= 1000003;
                            h ^= (this.freeTrialEndDate == null) ? 0 : this.freeTrialEndDate.hashCode();
                            h *= 1000003;
                            h ^= this.statusMessage.hashCode();
                            h *= 1000003;
                            h ^= (this.provider == null) ? 0 : this.provider.hashCode();
                            h *= 1000003;
                            h ^= (this.actions == null) ? 0 : this.actions.hashCode();
                            this.$hashCode = h;
                            $hashCodeMemoized = true;
                                }
                        return this.$hashCode;
                    }
                

        /**
         * Holds one Provider mapper and one Action mapper for reuse across nested reads.
         */
        public static final class Mapper implements ResponseFieldMapper<Subscription> {
                final Provider.Mapper providerFieldMapper = new Provider.Mapper();
                 final Action.Mapper actionFieldMapper = new Action.Mapper();
                 
        @Override
        public Subscription map(ResponseReader reader) {
            final String __typename = reader.readString($responseFields[0]);
            // Reads the date through the custom-type path so the registered adapter can convert
            // the raw JSON value; an absent value stays null.
            final Object accessUntil = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
            final Object nextBillingDate = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
            final Object freeTrialEndDate = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
            final String statusMessage = reader.readString($responseFields[4]);
            // The reader calls this callback only for a present object, so provider is null when
            // the response has none.
            final Provider provider = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Provider>() {
                @Override
                public Provider read(ResponseReader reader) {
                    return providerFieldMapper.map(reader);
                }
            });
            // Each list element is read as an object and mapped to an Action; the element count
            // matches the JSON array.
            final List<Action> actions = reader.readList($responseFields[6], new ResponseReader.ListReader<Action>() {
                @Override
                public Action read(ResponseReader.ListItemReader listItemReader) {
                    return listItemReader.readObject(new ResponseReader.ObjectReader<Action>() {
                        @Override
                        public Action read(ResponseReader reader) {
                            return actionFieldMapper.map(reader);
                        }
                    });
                }
            });
            // Passes all seven values to the constructor, which throws if __typename or
            // statusMessage were absent.
            return new Subscription(__typename, accessUntil, nextBillingDate, freeTrialEndDate, statusMessage,
                 provider,
                 actions);
        }
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;
        
    }
    
  /**
   * Root of the response; it holds exactly one required Subscription, so a response whose
   * subscription field is null fails during mapping.
   */
  public static class Data implements Operation.Data {

    /**
     * The argument map tells the library that the supportedActions argument comes from the
     * variable of the same name, rather than from a literal, when it resolves the subscription
     * field; the outer map has 1 entry and the inner has 2.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forObject("subscription", "subscription", new UnmodifiableMapBuilder<String, Object>(1)

                     .put("supportedActions", new UnmodifiableMapBuilder<String, Object>(2)
      .put("kind", "Variable")
      .put("variableName", "supportedActions").build()).build(), false, Collections.<ResponseField.Condition>emptyList())
           // subscription
    };

    final Subscription subscription;



    /**
     * Enforces the non-null root, so Data.Mapper throws when the response has no subscription.
     */
    public Data(Subscription subscription) {
      this.subscription = Utils.checkNotNull(subscription, "subscription == null");
    }


    public Subscription subscription() {
      return this.subscription;

    }



    /**
     * Calls subscription.marshaller() directly, which is valid because the constructor guarantees
     * it is non-null.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], subscription.marshaller()); // subscription
        }
      }
              ;
    }



    /**
     * Cached on first call, embedding the Subscription string.
     */
    @Override
    public String toString() {
      if (this.$toString == null) {
        this.$toString = "Data{"
                + "subscription=" + this.subscription
                + "}";
      }
      return this.$toString;
    }



    /**
     * Two Data values are equal exactly when their subscriptions are equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return this.subscription.equals(that.subscription);
      }
      return false;
    }

    /**
     * Single step: 1 * 1000003 ^ subscription.hashCode(); for instance a subscription hash of 0
     * gives 1000003.
     */
    @Override
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.subscription.hashCode();
        this.$hashCode = h;
        $hashCodeMemoized = true;
      }
      return this.$hashCode;
    }

    /**
     * Entry point for response parsing, obtained through responseFieldMapper(); it descends into
     * Subscription.Mapper, which in turn uses the Provider and Action mappers.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
               final Subscription.Mapper subscriptionFieldMapper = new Subscription.Mapper();

        @Override
        public Data map(ResponseReader reader) {
          // A null subscription field skips the callback and leaves subscription null, which the
          // Data constructor then rejects.
          final Subscription subscription = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Subscription>() {
            @Override
            public Subscription read(ResponseReader reader) {
              return subscriptionFieldMapper.map(reader);
            }
          });
          return new Data(subscription
          );
        }
      }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;


  }
}
