/*
 * Reads a GraphQL PlayFlowAction value into one class per known action type, and writes it back.
 * Mapper tries a type-conditioned fragment for each of six types, keeps the first that matches,
 * and otherwise falls back to AsPlayFlowAction holding only the type name. The PlayContent,
 * ShowNotice and OpenUrl actions wrap their fragment objects in Fragments holders, while the
 * remaining types share TypeOnly, which stores and writes just __typename. Every wrapper reads and
 * writes through the shared TYPENAME and FRAGMENT descriptors.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.Utils;
import java.util.Arrays;
import java.util.Collections;

/**
 * Fragment on the PlayFlowAction interface: one class for each action the client supports, and
 * AsPlayFlowAction for any other.
 */
public interface PlayFlowAction extends GraphqlFragment {
  /**
   * The __typename string descriptor through which every variant reads and writes its type name.
   */
  ResponseField TYPENAME = ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList());

  /**
   * Has no type condition; it is used after a typed fragment has matched, to read the inner
   * fragment from the same object.
   */
  ResponseField FRAGMENT = ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList());

  String __typename();

  /**
   * Builds a fragment descriptor that resolves only when __typename equals the given type; with
   * "OpenUrl", an object of any other type reads as null.
   */
  static ResponseField typeCondition(String type) {
    return ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
        ResponseField.Condition.typeCondition(new String[] {type})));
  }

  final class Mapper implements ResponseFieldMapper<PlayFlowAction> {
    /**
     * The array order fixes the order of the checks in map, from PlayContent first to Noop last.
     */
    static final ResponseField[] $responseFields = {
      typeCondition("PlayContent"),
      typeCondition("ShowNotice"),
      typeCondition("OpenUrl"),
      typeCondition("LogIn"),
      typeCondition("StartBilling"),
      typeCondition("Noop")
    };

    /**
     * Mappers for the three actions that carry data; the type-only actions need none.
     */
    final PlayContent.Mapper playContentFieldMapper = new PlayContent.Mapper();

    final ShowNotice.Mapper showNoticeFieldMapper = new ShowNotice.Mapper();

    final OpenUrl.Mapper openUrlFieldMapper = new OpenUrl.Mapper();

    @Override
    public PlayFlowAction map(ResponseReader reader) {
      // All six fragments are read before any is chosen; a lambda runs only for the type that
      // matches, and the others give null. Each wrapping lambda reads TYPENAME, then the inner
      // fragment through FRAGMENT.
      final PlayFlowAction[] actions = {
        reader.readFragment($responseFields[0], (ResponseReader.ObjectReader<AsPlayContent>) r -> new AsPlayContent(
            r.readString(TYPENAME), new AsPlayContent.Fragments(r.readFragment(FRAGMENT,
                (ResponseReader.ObjectReader<PlayContent>) playContentFieldMapper::map)))),
        reader.readFragment($responseFields[1], (ResponseReader.ObjectReader<AsShowNotice>) r -> new AsShowNotice(
            r.readString(TYPENAME), new AsShowNotice.Fragments(r.readFragment(FRAGMENT,
                (ResponseReader.ObjectReader<ShowNotice>) showNoticeFieldMapper::map)))),
        reader.readFragment($responseFields[2], (ResponseReader.ObjectReader<AsOpenUrl>) r -> new AsOpenUrl(
            r.readString(TYPENAME), new AsOpenUrl.Fragments(r.readFragment(FRAGMENT,
                (ResponseReader.ObjectReader<OpenUrl>) openUrlFieldMapper::map)))),
        reader.readFragment($responseFields[3], (ResponseReader.ObjectReader<AsLogIn>) r -> new AsLogIn(r.readString(TYPENAME))),
        reader.readFragment($responseFields[4], (ResponseReader.ObjectReader<AsStartBilling>) r -> new AsStartBilling(r.readString(TYPENAME))),
        reader.readFragment($responseFields[5], (ResponseReader.ObjectReader<AsNoop>) r -> new AsNoop(r.readString(TYPENAME)))
      };
      // Returns the first non-null entry; for __typename "OpenUrl" that is the third.
      for (PlayFlowAction action : actions) {
        if (action != null) {
          return action;
        }
      }
      // Reached when no condition matched, as for a type without its own class; only the type name
      // is kept.
      return new AsPlayFlowAction(reader.readString(TYPENAME));
    }
  }

  /**
   * Pairs the type name with the PlayContent fragment read from the same object.
   */
  class AsPlayContent implements PlayFlowAction {
    final String __typename;

    private final Fragments fragments;

    public AsPlayContent(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        // The fragment then writes its own fields, its __typename among them, into the same
        // object.
        writer.writeFragment(fragments.playContent.marshaller());
      };
    }

    public static class Fragments {
      final PlayContent playContent;

      public Fragments(PlayContent playContent) {
        this.playContent = Utils.checkNotNull(playContent, "playContent == null");
      }

      public PlayContent playContent() {
        return this.playContent;
      }
    }
  }

  /**
   * Same shape as AsPlayContent, built around the ShowNotice fragment.
   */
  class AsShowNotice implements PlayFlowAction {
    final String __typename;

    private final Fragments fragments;

    public AsShowNotice(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        writer.writeFragment(fragments.showNotice.marshaller());
      };
    }

    public static class Fragments {
      final ShowNotice showNotice;

      public Fragments(ShowNotice showNotice) {
        this.showNotice = Utils.checkNotNull(showNotice, "showNotice == null");
      }

      public ShowNotice showNotice() {
        return this.showNotice;
      }
    }
  }

  /**
   * Same shape again, built around the OpenUrl fragment.
   */
  class AsOpenUrl implements PlayFlowAction {
    final String __typename;

    private final Fragments fragments;

    public AsOpenUrl(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        writer.writeFragment(fragments.openUrl.marshaller());
      };
    }

    public static class Fragments {
      final OpenUrl openUrl;

      public Fragments(OpenUrl openUrl) {
        this.openUrl = Utils.checkNotNull(openUrl, "openUrl == null");
      }

      public OpenUrl openUrl() {
        return this.openUrl;
      }
    }
  }

  /**
   * The actions that carry nothing but their type.
   */
  abstract class TypeOnly implements PlayFlowAction {
    /**
     * Required for every subclass, so a null type name fails here.
     */
    final String __typename;

    TypeOnly(String __typename) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Writes only the type name, which is all these actions hold.
     */
    public ResponseFieldMarshaller marshaller() {
      return writer -> writer.writeString(TYPENAME, __typename);
    }
  }

  /**
   * Built by Mapper for the LogIn type, and holds only the type name.
   */
  class AsLogIn extends TypeOnly {
    public AsLogIn(String __typename) {
      super(__typename);
    }
  }

  /**
   * Like AsLogIn, for StartBilling.
   */
  class AsStartBilling extends TypeOnly {
    public AsStartBilling(String __typename) {
      super(__typename);
    }
  }

  /**
   * Like AsLogIn, for Noop.
   */
  class AsNoop extends TypeOnly {
    public AsNoop(String __typename) {
      super(__typename);
    }
  }

  /**
   * The fallback for a type that matched none of the six conditions.
   */
  class AsPlayFlowAction extends TypeOnly {
    public AsPlayFlowAction(String __typename) {
      super(__typename);
    }
  }
}
