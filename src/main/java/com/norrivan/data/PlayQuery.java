/*
 * Describes one GraphQL query that asks the server for a play flow for a given id, with an
 * optional context and behavior, and turns the JSON reply into immutable Java objects. A caller
 * builds the query through Builder, which fills Variables; the library then calls
 * composeRequestBody to send the document and marshalled variables, and one of the parse overloads
 * to read the reply. Parsing runs from Data.Mapper through PlayFlow.Mapper to Fragments.Mapper,
 * which hands the action fields to the PlayFlowAction fragment mapper. Each marshaller walks the
 * same tree in reverse to write the objects back out.
 */
package com.norrivan.data;

import com.apollographql.apollo.api.Input;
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

import fragment.PlayFlowAction;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import type.BehaviorEnum;

/**
 * Ties the query text, its variables and the Data response type together; wrapData returns its
 * argument, so the parsed and the wrapped result types are the same Data object.
 */
public final class PlayQuery implements Query<PlayQuery.Data, PlayQuery.Data, PlayQuery.Variables> {
    /**
     * Opaque identifier handed to the library through operationId(); it is sent as given and is
     * never computed here, so it must change together with QUERY_DOCUMENT if the query text is
     * edited.
     */
    public static final String OPERATION_ID = "4d3398bacc466806b15e0b7f91a132cde699e275646a72e50f2fdaf243f57125";

    /**
     * Minified once when the class loads and returned by queryDocument() for every request. The
     * supportedActions list is written literally here and again in Data.$responseFields, so the
     * two copies must be kept in step.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query Play($id: String!, $context: String, $behavior: BehaviorEnum) {\n"
                    + "  playFlow(id: $id, context: $context, behavior: $behavior, supportedActions: [noop, play_content, show_notice, open_url, log_in, start_billing]) {\n"
                    + "    __typename\n"
                    + "    ... PlayFlowAction\n"
                    + "  }\n"
                    + "}\n"
                    + "fragment PlayFlowAction on PlayFlowAction {\n"
                    + "  __typename\n"
                    + "  ... on PlayContent {\n"
                    + "    ... PlayContent\n"
                    + "  }\n"
                    + "  ... on ShowNotice {\n"
                    + "    ... ShowNotice\n"
                    + "  }\n"
                    + "  ... on OpenUrl {\n"
                    + "    ... OpenUrl\n"
                    + "  }\n"
                    + "  ... on LogIn {\n"
                    + "    ... LogIn\n"
                    + "  }\n"
                    + "  ... on StartBilling {\n"
                    + "    ... StartBilling\n"
                    + "  }\n"
                    + "  ... on Noop {\n"
                    + "    ...Noop\n"
                    + "  }\n"
                    + "}\n"
                    + "fragment PlayContent on PlayContent {\n"
                    + "  __typename\n"
                    + "  ...TypedFlowAction\n"
                    + "  continuationContext\n"
                    + "  playheadPosition\n"
                    + "  stream {\n"
                    + "    __typename\n"
                    + "    hints {\n"
                    + "      __typename\n"
                    + "      seekAllowed\n"
                    + "      trackingEnabled\n"
                    + "      trackingId\n"
                    + "    }\n"
                    + "    closedCaptions {\n"
                    + "      __typename\n"
                    + "      vtt {\n"
                    + "        __typename\n"
                    + "        location\n"
                    + "      }\n"
                    + "    }\n"
                    + "    sources {\n"
                    + "      __typename\n"
                    + "      hls {\n"
                    + "        __typename\n"
                    + "        location\n"
                    + "      }\n"
                    + "    }\n"
                    + "  }\n"
                    + "  currentItem {\n"
                    + "    __typename\n"
                    + "    content {\n"
                    + "      __typename\n"
                    + "      ...Content\n"
                    + "    }\n"
                    + "  }\n"
                    + "  nextItem {\n"
                    + "    __typename\n"
                    + "    content {\n"
                    + "      __typename\n"
                    + "      ...Content\n"
                    + "    }\n"
                    + "    showNotice {\n"
                    + "      __typename\n"
                    + "      ...ShowNotice\n"
                    + "    }\n"
                    + "    showNoticeAt\n"
                    + "  }\n"
                    + "}\n"
                    + "fragment TypedFlowAction on TypedPlayFlowAction {\n"
                    + "  __typename\n"
                    + "  type\n"
                    + "}\n"
                    + "fragment Content on ContentUnion {\n"
                    + "  __typename\n"
                    + "  ... on Movie {\n"
                    + "    title\n"
                    + "    images(types: [{type: story_art, width: 421, height: 316}]) {\n"
                    + "      __typename\n"
                    + "      location\n"
                    + "      height\n"
                    + "      width\n"
                    + "      type\n"
                    + "    }\n"
                    + "  }\n"
                    + "  ... on Episode {\n"
                    + "    title\n"
                    + "    shortTitle\n"
                    + "    number\n"
                    + "    seasonNumber\n"
                    + "    images(types: [{type: story_art, width: 421, height: 316}]) {\n"
                    + "      __typename\n"
                    + "      location\n"
                    + "      height\n"
                    + "      width\n"
                    + "      type\n"
                    + "    }\n"
                    + "    series {\n"
                    + "      __typename\n"
                    + "      title\n"
                    + "    }\n"
                    + "  }\n"
                    + "  ... on Preroll {\n"
                    + "    id\n"
                    + "  }\n"
                    + "}\n"
                    + "fragment ShowNotice on ShowNotice {\n"
                    + "  __typename\n"
                    + "  ...TypedFlowAction\n"
                    + "  title\n"
                    + "  description\n"
                    + "  actions {\n"
                    + "    __typename\n"
                    + "    continuationContext\n"
                    + "    text\n"
                    + "  }\n"
                    + "}\n"
                    + "fragment OpenUrl on OpenUrl {\n"
                    + "  __typename\n"
                    + "  ...TypedFlowAction\n"
                    + "  url\n"
                    + "}\n"
                    + "fragment LogIn on LogIn {\n"
                    + "  __typename\n"
                    + "  ...TypedFlowAction\n"
                    + "}\n"
                    + "fragment StartBilling on StartBilling {\n"
                    + "  __typename\n"
                    + "  ...TypedFlowAction\n"
                    + "}\n"
                    + "fragment Noop on Noop {\n"
                    + "  __typename\n"
                    + "  ...TypedFlowAction\n"
                    + "}"
    );

    /**
     * A single shared instance whose name matches the operation name in the query text.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "Play";
        }
    };

    /**
     * Fixed at construction; every request body composed from this query uses these values.
     */
    private final PlayQuery.Variables variables;

    /**
     * The Inputs must be non-null objects; an unset optional variable is passed as Input.absent(),
     * which Builder uses as its default.
     */
    public PlayQuery(String id, Input<String> context, Input<BehaviorEnum> behavior) {
        Utils.checkNotNull(id, "id == null");
        Utils.checkNotNull(context, "context == null");
        Utils.checkNotNull(behavior, "behavior == null");
        variables = new PlayQuery.Variables(id, context, behavior);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public PlayQuery.Variables variables() {
        return variables;
    }

    /**
     * A new mapper is returned on each call, so no mapper state is shared between parses.
     */
    @Override
    public ResponseFieldMapper<PlayQuery.Data> responseFieldMapper() {
        return new PlayQuery.Data.Mapper();
    }

    @Override
    public PlayQuery.Data wrapData(PlayQuery.Data data) {
        return data;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Every other parse overload ends up here; the library parser reads the reply and builds Data
     * through responseFieldMapper().
     */
    @Override
    public Response<PlayQuery.Data> parse(final BufferedSource source,
                                          final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<PlayQuery.Data> parse(final BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    /**
     * Wraps the bytes in an okio Buffer so they can be read as a BufferedSource by the overload
     * above.
     */
    @Override
    public Response<PlayQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<PlayQuery.Data> parse(final ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    /**
     * Passes the flags straight to the library composer, which serializes this operation together
     * with variables().marshaller().
     */
    @Override
    public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
        final ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
    }

    /**
     * Uses the common defaults: no automatic persisted query, and the full query document included
     * in the body.
     */
    @Override
    public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    /**
     * Each setter returns the same Builder, so calls can be chained before build(); only id must
     * be set.
     */
    public static final class Builder {
        private String id;

        /**
         * Absent by default, so the variable is left out of both valueMap and the marshalled
         * request unless a setter is called.
         */
        private Input<String> context = Input.absent();

        private Input<BehaviorEnum> behavior = Input.absent();

        Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Input.fromNullable marks the input as defined even when the value is null, so passing
         * null sends an explicit null rather than leaving the variable out.
         */
        public Builder context(String context) {
            this.context = Input.fromNullable(context);
            return this;
        }

        public Builder behavior(BehaviorEnum behavior) {
            this.behavior = Input.fromNullable(behavior);
            return this;
        }

        /**
         * Accepts a prepared Input, for example Input.absent() to clear an earlier value; the
         * Input itself may not be null.
         */
        public Builder contextInput(Input<String> context) {
            this.context = Utils.checkNotNull(context, "context == null");
            return this;
        }

        public Builder behaviorInput(Input<BehaviorEnum> behavior) {
            this.behavior = Utils.checkNotNull(behavior, "behavior == null");
            return this;
        }

        /**
         * The only required check happens here, so a missing id fails at build time rather than
         * when the request is sent.
         */
        public PlayQuery build() {
            Utils.checkNotNull(id, "id == null");
            return new PlayQuery(id, context, behavior);
        }
    }

    /**
     * Stores the three query variables and exposes them in two forms: a map for the library and a
     * marshaller that writes the request JSON.
     */
    public static final class Variables extends Operation.Variables {
        private final String id;

        private final Input<String> context;

        private final Input<BehaviorEnum> behavior;

        /**
         * Transient and filled only in the constructor; insertion order keeps id first, then
         * context and behavior when present.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        /**
         * Example: with id "x", context absent and behavior set to null through fromNullable, the
         * map holds id=x and behavior=null but has no context key.
         */
        Variables(String id,
                  Input<String> context,
                  Input<BehaviorEnum> behavior) {
            this.id = id;
            this.context = context;
            this.behavior = behavior;
            this.valueMap.put("id", id);
            // Only defined inputs get a map entry, so absent variables are omitted instead of sent
            // as null.
            if (context.defined) {
                this.valueMap.put("context", context.value);
            }
            if (behavior.defined) {
                this.valueMap.put("behavior", behavior.value);
            }
        }

        public String id() {
            return id;
        }

        public Input<String> context() {
            return context;
        }

        public Input<BehaviorEnum> behavior() {
            return behavior;
        }

        /**
         * Returns a read-only view, so callers cannot change the stored variables.
         */
        @Override
        public Map<String, Object> valueMap() {
            return Collections.unmodifiableMap(valueMap);
        }

        /**
         * Writes the same keys that the constructor placed in valueMap, but converts the enum to
         * its rawValue() string for the JSON body.
         */
        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("id", id);
                    if (context.defined) {
                        writer.writeString("context", context.value);
                    }
                    if (behavior.defined) {
                        // An explicitly null behavior is written as a null string instead of
                        // calling rawValue() on it.
                        writer.writeString("behavior", behavior.value != null ? behavior.value.rawValue() : null);
                    }
                }
            };
        }
    }

    /**
     * Root of the response; holds the single playFlow field and may hold null, since the field is
     * declared optional.
     */
    public static class Data implements Operation.Data {
        /**
         * The Variable entries name the query variables that stand in for the playFlow arguments;
         * the fixed supportedActions list is stored as its literal text.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("playFlow", "playFlow", new UnmodifiableMapBuilder<String, Object>(4)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "id")
                                .build())
                        .put("context", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "context")
                                .build())
                        .put("behavior", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "behavior")
                                .build())
                        .put("supportedActions", "[noop, play_content, show_notice, open_url, log_in, start_billing]")
                        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * May be null; equals, hashCode and the marshaller each test for null before using it.
         */
        final PlayFlow playFlow;

        /**
         * These caches are valid because every field is final; a racing thread may compute a value
         * twice but always gets the same result.
         */
        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public Data(PlayFlow playFlow) {
            this.playFlow = playFlow;
        }

        public PlayFlow playFlow() {
            return this.playFlow;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Writes null for a missing playFlow instead of calling its marshaller.
                    writer.writeObject($responseFields[0], playFlow != null ? playFlow.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                        + "playFlow=" + playFlow
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof PlayQuery.Data) {
                PlayQuery.Data that = (PlayQuery.Data) o;
                return ((this.playFlow == null) ? (that.playFlow == null) : this.playFlow.equals(that.playFlow));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // $hashCode is written before the volatile flag, so a thread that sees the flag set
            // also sees the stored value. Example: with a null playFlow, h = 1 * 1000003 =
            // 1000003, then XOR with 0 keeps 1000003.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= (playFlow == null) ? 0 : playFlow.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * The PlayFlow mapper is made once for each Data mapper and reused for every nested read.
         */
        public static final class Mapper implements ResponseFieldMapper<PlayQuery.Data> {
            final PlayFlow.Mapper playFlowFieldMapper = new PlayFlow.Mapper();

            @Override
            public PlayQuery.Data map(ResponseReader reader) {
                // Reads the playFlow object and maps its fields through the nested PlayFlow
                // mapper.
                final PlayFlow playFlow = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PlayFlow>() {
                    @Override
                    public PlayFlow read(ResponseReader reader) {
                        return playFlowFieldMapper.map(reader);
                    }
                });
                return new PlayQuery.Data(playFlow);
            }
        }
    }

    /**
     * Holds the playFlow object: its __typename plus the fragment data read from the same JSON
     * object.
     */
    public static class PlayFlow {
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        final String __typename;

        /**
         * Never null; the constructor rejects null for both fields, which is why equals and
         * hashCode skip null checks.
         */
        private final Fragments fragments;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public PlayFlow(String __typename, Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public Fragments fragments() {
            return this.fragments;
        }

        /**
         * Writes __typename, then lets the fragments write their own fields into the same writer,
         * mirroring how the mapper reads them from one flat object.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "PlayFlow{"
                        + "__typename=" + __typename + ", "
                        + "fragments=" + fragments
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof PlayFlow) {
                PlayFlow that = (PlayFlow) o;
                return this.__typename.equals(that.__typename)
                        && this.fragments.equals(that.fragments);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Folds in each field in turn by multiplying by 1000003 and then XORing in that
            // field's hash, so the order of fields affects the result.
            if (!$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= __typename.hashCode();
                h *= 1000003;
                h ^= fragments.hashCode();
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Reads __typename first and then passes the same reader to the fragments mapper; no
         * nested object is opened for the fragment.
         */
        public static final class Mapper implements ResponseFieldMapper<PlayFlow> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public PlayFlow map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new PlayFlow(__typename, fragments);
            }
        }

        /**
         * Wraps the PlayFlowAction fragment so that the typed action data stays separate from the
         * plain __typename field.
         */
        public static class Fragments {
            final PlayFlowAction playFlowAction;

            private transient volatile String $toString;

            private transient volatile int $hashCode;

            private transient volatile boolean $hashCodeMemoized;

            /**
             * The fragment is required, so a Fragments object always carries an action.
             */
            public Fragments(PlayFlowAction playFlowAction) {
                this.playFlowAction = Utils.checkNotNull(playFlowAction, "playFlowAction == null");
            }

            public PlayFlowAction playFlowAction() {
                return this.playFlowAction;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // Copies the field to a local variable and writes the fragment's own
                        // marshaller output inline at the current position.
                        final PlayFlowAction $playFlowAction = playFlowAction;
                        writer.writeFragment($playFlowAction.marshaller());
                    }
                };
            }

            @Override
            public String toString() {
                if ($toString == null) {
                    $toString = "Fragments{"
                            + "playFlowAction=" + playFlowAction
                            + "}";
                }
                return $toString;
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (o instanceof Fragments) {
                    Fragments that = (Fragments) o;
                    // No null check is needed because the constructor rejects a null fragment.
                    return this.playFlowAction.equals(that.playFlowAction);
                }
                return false;
            }

            @Override
            public int hashCode() {
                if (!$hashCodeMemoized) {
                    int h = 1;
                    h *= 1000003;
                    h ^= playFlowAction.hashCode();
                    $hashCode = h;
                    $hashCodeMemoized = true;
                }
                return $hashCode;
            }

            /**
             * Declares the fragment spread as a field keyed on __typename with no type conditions,
             * so the fragment mapper runs on every reply.
             */
            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                static final ResponseField[] $responseFields = {
                        ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList())
                };

                final PlayFlowAction.Mapper playFlowActionFieldMapper = new PlayFlowAction.Mapper();

                @Override
                public Fragments map(ResponseReader reader) {
                    // The fragment mapper reads from the same object as PlayFlow.Mapper, and its
                    // result is passed to the constructor, which rejects null.
                    final PlayFlowAction playFlowAction = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<PlayFlowAction>() {
                        @Override
                        public PlayFlowAction read(ResponseReader reader) {
                            return playFlowActionFieldMapper.map(reader);
                        }
                    });
                    return new Fragments(playFlowAction);
                }
            }
        }
    }
}
