/*
 * Models the PlayContent fragment of a GraphQL response as a tree of immutable objects: the stream
 * with its hints, captions and sources, the current item, and an optional next item. Mapper is the
 * entry point for reading and fills the tree with nested mappers and inline lambdas, and each
 * class's marshaller writes the same fields back by nesting its children's marshallers. The nested
 * classes share the TYPENAME and FRAGMENT descriptors instead of defining their own. Item contents
 * and the next item's notice are read through the Content and ShowNotice fragments and wrapped in
 * Fragments holders.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.Utils;
import java.util.Collections;

/**
 * What to play: the stream, the item it belongs to and what may follow it.
 */
public class PlayContent implements GraphqlFragment {
  /**
   * Positions 0 to 5 match the constructor's argument order; only nextItem, the last, is declared
   * nullable.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("continuationContext", "continuationContext", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forLong("playheadPosition", "playheadPosition", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("stream", "stream", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("currentItem", "currentItem", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forObject("nextItem", "nextItem", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * One __typename descriptor is shared by every nested class, both in their field arrays and for
   * direct reads and writes, so they all name the field the same way.
   */
  static final ResponseField TYPENAME = $responseFields[0];

  final String __typename;

  final String continuationContext;

  /**
   * Read with readLong and stored as a primitive, so a missing value fails in Mapper.map instead
   * of being stored as null.
   */
  final long playheadPosition;

  final Stream stream;

  final CurrentItem currentItem;

  /**
   * The only optional child; it is null when the response has no next item.
   */
  final NextItem nextItem;

  public PlayContent(String __typename, String continuationContext, long playheadPosition, Stream stream,
      CurrentItem currentItem, NextItem nextItem) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.continuationContext = Utils.checkNotNull(continuationContext, "continuationContext == null");
    // Stored as read; the existing note gives its unit.
    this.playheadPosition = playheadPosition;
    this.stream = Utils.checkNotNull(stream, "stream == null");
    this.currentItem = Utils.checkNotNull(currentItem, "currentItem == null");
    // Unlike the fields above, this one is not checked, because its descriptor allows null.
    this.nextItem = nextItem;
  }

  public String __typename() {
    return this.__typename;
  }

  public String continuationContext() {
    return this.continuationContext;
  }

  /**
   * In seconds.
   */
  public long playheadPosition() {
    return this.playheadPosition;
  }

  public Stream stream() {
    return this.stream;
  }

  public CurrentItem currentItem() {
    return this.currentItem;
  }

  public NextItem nextItem() {
    return this.nextItem;
  }

  /**
   * Writes the six fields in array order; each child object writes itself through its own
   * marshaller.
   */
  public ResponseFieldMarshaller marshaller() {
    return writer -> {
      writer.writeString($responseFields[0], __typename);
      writer.writeString($responseFields[1], continuationContext);
      writer.writeLong($responseFields[2], playheadPosition);
      // stream and currentItem cannot be null here, since the constructor checked them.
      writer.writeObject($responseFields[3], stream.marshaller());
      writer.writeObject($responseFields[4], currentItem.marshaller());
      // A missing next item is written as a null object rather than skipped.
      writer.writeObject($responseFields[5], nextItem != null ? nextItem.marshaller() : null);
    };
  }

  public static final class Mapper implements ResponseFieldMapper<PlayContent> {
    /**
     * Each mapper is created once per Mapper and reused for every response it reads.
     */
    final Stream.Mapper streamFieldMapper = new Stream.Mapper();

    /**
     * Used for the current item's content; NextItem.Mapper keeps its own mapper for the next
     * item's content.
     */
    final ItemContent.Mapper contentFieldMapper = new ItemContent.Mapper();

    final NextItem.Mapper nextItemFieldMapper = new NextItem.Mapper();

    @Override
    public PlayContent map(ResponseReader reader) {
      // CurrentItem has no Mapper of its own, so it is built inline here from TYPENAME and
      // CurrentItem.CONTENT, and its content goes to contentFieldMapper. readObject gives null for
      // an absent object, and only nextItem accepts that; every other child throws in its
      // constructor.
      return new PlayContent(reader.readString($responseFields[0]), reader.readString($responseFields[1]),
          reader.readLong($responseFields[2]),
          reader.readObject($responseFields[3], (ResponseReader.ObjectReader<Stream>) streamFieldMapper::map),
          reader.readObject($responseFields[4], (ResponseReader.ObjectReader<CurrentItem>) itemReader ->
              new CurrentItem(itemReader.readString(TYPENAME), itemReader.readObject(CurrentItem.CONTENT,
                  (ResponseReader.ObjectReader<ItemContent>) contentFieldMapper::map))),
          reader.readObject($responseFields[5], (ResponseReader.ObjectReader<NextItem>) nextItemFieldMapper::map));
    }
  }

  public static class Stream {
    /**
     * Positions 0 to 3 hold __typename, hints, closedCaptions and sources; only closedCaptions is
     * nullable.
     */
    static final ResponseField[] $responseFields = {
      TYPENAME,
      ResponseField.forObject("hints", "hints", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("closedCaptions", "closedCaptions", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("sources", "sources", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Hints hints;

    final ClosedCaptions closedCaptions;

    final Sources sources;

    /**
     * hints and sources are required while closedCaptions may be null, mirroring the nullable
     * flags in the array.
     */
    public Stream(String __typename, Hints hints, ClosedCaptions closedCaptions, Sources sources) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.hints = Utils.checkNotNull(hints, "hints == null");
      this.closedCaptions = closedCaptions;
      this.sources = Utils.checkNotNull(sources, "sources == null");
    }

    public Hints hints() {
      return this.hints;
    }

    public ClosedCaptions closedCaptions() {
      return this.closedCaptions;
    }

    public Sources sources() {
      return this.sources;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeObject($responseFields[1], hints.marshaller());
        // Null captions are written as a null object, matching the nullable descriptor.
        writer.writeObject($responseFields[2], closedCaptions != null ? closedCaptions.marshaller() : null);
        writer.writeObject($responseFields[3], sources.marshaller());
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Stream> {
      @Override
      public Stream map(ResponseReader reader) {
        // Hints, ClosedCaptions and Sources are all built inline. Hints comes from
        // Hints.$responseFields 1 and 2, while the captions' vtt object and the sources' hls
        // object both go through Location.read. A null hls throws in Sources, while a null vtt is
        // kept.
        return new Stream(reader.readString($responseFields[0]),
            reader.readObject($responseFields[1], (ResponseReader.ObjectReader<Hints>) hintsReader -> new Hints(
                hintsReader.readString(TYPENAME), hintsReader.readBoolean(Hints.$responseFields[1]),
                hintsReader.readString(Hints.$responseFields[2]))),
            reader.readObject($responseFields[2], (ResponseReader.ObjectReader<ClosedCaptions>) captionsReader ->
                new ClosedCaptions(captionsReader.readString(TYPENAME), captionsReader.readObject(ClosedCaptions.VTT,
                    (ResponseReader.ObjectReader<Location>) Location::read))),
            reader.readObject($responseFields[3], (ResponseReader.ObjectReader<Sources>) sourcesReader ->
                new Sources(sourcesReader.readString(TYPENAME), sourcesReader.readObject(Sources.HLS,
                    (ResponseReader.ObjectReader<Location>) Location::read))));
      }
    }
  }

  public static class Hints {
    /**
     * Positions 0 to 2 hold __typename, trackingEnabled and the nullable trackingId.
     */
    static final ResponseField[] $responseFields = {
      TYPENAME,
      ResponseField.forBoolean("trackingEnabled", "trackingEnabled", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("trackingId", "trackingId", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final boolean trackingEnabled;

    final String trackingId;

    public Hints(String __typename, boolean trackingEnabled, String trackingId) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.trackingEnabled = trackingEnabled;
      // Not checked, because the descriptor allows null, so trackingId() can return null.
      this.trackingId = trackingId;
    }

    public boolean trackingEnabled() {
      return this.trackingEnabled;
    }

    public String trackingId() {
      return this.trackingId;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeBoolean($responseFields[1], trackingEnabled);
        writer.writeString($responseFields[2], trackingId);
      };
    }
  }

  public static class ClosedCaptions {
    /**
     * The only descriptor of its own; __typename goes through the shared TYPENAME, and the vtt
     * object may be absent.
     */
    static final ResponseField VTT = ResponseField.forObject("vtt", "vtt", null, true, Collections.<ResponseField.Condition>emptyList());

    final String __typename;

    final Location vtt;

    public ClosedCaptions(String __typename, Location vtt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Left unchecked, so captions without a vtt object still map.
      this.vtt = vtt;
    }

    public Location vtt() {
      return this.vtt;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        writer.writeObject(VTT, vtt != null ? vtt.marshaller() : null);
      };
    }
  }

  public static class Sources {
    /**
     * Declared non-null, matching the constructor's check, so every stream's sources must carry an
     * hls object.
     */
    static final ResponseField HLS = ResponseField.forObject("hls", "hls", null, false, Collections.<ResponseField.Condition>emptyList());

    final String __typename;

    final Location hls;

    public Sources(String __typename, Location hls) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.hls = Utils.checkNotNull(hls, "hls == null");
    }

    public Location hls() {
      return this.hls;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        writer.writeObject(HLS, hls.marshaller());
      };
    }
  }

  /**
   * The vtt and hls objects: where a file is.
   */
  public static class Location {
    /**
     * The one descriptor Location adds to TYPENAME; both vtt and hls objects are read and written
     * through it.
     */
    static final ResponseField LOCATION = ResponseField.forString("location", "location", null, false, Collections.<ResponseField.Condition>emptyList());

    final String __typename;

    final String location;

    /**
     * Both values are required, so a vtt or hls object without a location fails here.
     */
    public Location(String __typename, String location) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.location = Utils.checkNotNull(location, "location == null");
    }

    public String location() {
      return this.location;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        writer.writeString(LOCATION, location);
      };
    }

    /**
     * Shared by the captions reader and the sources reader, each of which hands it the nested
     * object's reader.
     */
    static Location read(ResponseReader reader) {
      return new Location(reader.readString(TYPENAME), reader.readString(LOCATION));
    }
  }

  public static class CurrentItem {
    /**
     * Not nullable, so a current item without content fails in the constructor.
     */
    static final ResponseField CONTENT = ResponseField.forObject("content", "content", null, false, Collections.<ResponseField.Condition>emptyList());

    final String __typename;

    final ItemContent content;

    public CurrentItem(String __typename, ItemContent content) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.content = Utils.checkNotNull(content, "content == null");
    }

    public ItemContent content() {
      return this.content;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        writer.writeObject(CONTENT, content.marshaller());
      };
    }
  }

  public static class NextItem {
    /**
     * Positions 0 to 3 hold __typename and three optional fields: content, showNotice and
     * showNoticeAt.
     */
    static final ResponseField[] $responseFields = {
      TYPENAME,
      ResponseField.forObject("content", "content", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("showNotice", "showNotice", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("showNoticeAt", "showNoticeAt", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final ItemContent content;

    final NextShowNotice showNotice;

    /**
     * Boxed, so a missing value stays null instead of becoming zero.
     */
    final Integer showNoticeAt;

    /**
     * Only __typename is required; the three optional values are stored as given.
     */
    public NextItem(String __typename, ItemContent content, NextShowNotice showNotice, Integer showNoticeAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.content = content;
      this.showNotice = showNotice;
      this.showNoticeAt = showNoticeAt;
    }

    public ItemContent content() {
      return this.content;
    }

    public NextShowNotice showNotice() {
      return this.showNotice;
    }

    /**
     * In seconds.
     */
    public Integer showNoticeAt() {
      return this.showNoticeAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeObject($responseFields[1], content != null ? content.marshaller() : null);
        writer.writeObject($responseFields[2], showNotice != null ? showNotice.marshaller() : null);
        // Passes the boxed value as is, so a null showNoticeAt is written as null.
        writer.writeInt($responseFields[3], showNoticeAt);
      };
    }

    public static final class Mapper implements ResponseFieldMapper<NextItem> {
      final ItemContent.Mapper contentFieldMapper = new ItemContent.Mapper();

      /**
       * Reads the ShowNotice fragment that NextShowNotice wraps; the lambda below uses it.
       */
      final ShowNotice.Mapper showNoticeFieldMapper = new ShowNotice.Mapper();

      @Override
      public NextItem map(ResponseReader reader) {
        // The show notice is built inline: its __typename comes through TYPENAME, then the
        // ShowNotice fragment through FRAGMENT, wrapped in NextShowNotice.Fragments. An absent
        // showNotice object gives null, and showNoticeAt is read boxed and may stay null.
        return new NextItem(reader.readString($responseFields[0]),
            reader.readObject($responseFields[1], (ResponseReader.ObjectReader<ItemContent>) contentFieldMapper::map),
            reader.readObject($responseFields[2], (ResponseReader.ObjectReader<NextShowNotice>) noticeReader ->
                new NextShowNotice(noticeReader.readString(TYPENAME), new NextShowNotice.Fragments(noticeReader.readFragment(
                    FRAGMENT, (ResponseReader.ObjectReader<ShowNotice>) showNoticeFieldMapper::map)))),
            reader.readInt($responseFields[3]));
      }
    }
  }

  /**
   * A fragment descriptor with no type condition, so the fragment is read whatever the object's
   * __typename is; ItemContent and NextShowNotice read through it.
   */
  static final ResponseField FRAGMENT = ResponseField.forFragment("__typename", "__typename", Collections.<ResponseField.Condition>emptyList());

  /**
   * The content of the current or the next item, read through the Content fragment.
   */
  public static class ItemContent {
    /**
     * Read through TYPENAME from the same object the Content fragment is read from.
     */
    final String __typename;

    private final Fragments fragments;

    public ItemContent(String __typename, Fragments fragments) {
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
        // writeFragment writes the Content fields into this same object, after the item's
        // __typename.
        writer.writeFragment(fragments.content.marshaller());
      };
    }

    /**
     * Holds the Content fragment, which the constructor makes required even where the surrounding
     * item is optional.
     */
    public static class Fragments {
      final Content content;

      public Fragments(Content content) {
        this.content = Utils.checkNotNull(content, "content == null");
      }

      public Content content() {
        return this.content;
      }
    }

    public static final class Mapper implements ResponseFieldMapper<ItemContent> {
      final Content.Mapper contentFieldMapper = new Content.Mapper();

      @Override
      public ItemContent map(ResponseReader reader) {
        // The Content fragment is read from the same object reader as the type name, then wrapped
        // in Fragments, which rejects null.
        return new ItemContent(reader.readString(TYPENAME), new Fragments(reader.readFragment(FRAGMENT,
            (ResponseReader.ObjectReader<Content>) contentFieldMapper::map)));
      }
    }
  }

  public static class NextShowNotice {
    /**
     * Pairs the object's __typename with the ShowNotice fragment; NextItem.Mapper builds it for
     * the next item's notice.
     */
    final String __typename;

    private final Fragments fragments;

    public NextShowNotice(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString(TYPENAME, __typename);
        // Writes the wrapped fragment's fields into the same object, after the type name.
        writer.writeFragment(fragments.showNotice.marshaller());
      };
    }

    public static class Fragments {
      final ShowNotice showNotice;

      public Fragments(ShowNotice showNotice) {
        // Required, so an absent notice fragment fails here.
        this.showNotice = Utils.checkNotNull(showNotice, "showNotice == null");
      }

      public ShowNotice showNotice() {
        return this.showNotice;
      }
    }
  }
}
