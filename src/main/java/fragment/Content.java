/*
 * Turns one value of a GraphQL union from a response into a Content object, and writes it back.
 * The Mapper tries the Movie fragment, then the Episode fragment, and otherwise keeps only the
 * __typename in AsContentUnion, so every value maps to exactly one class. Each class lists its
 * fields in a $responseFields array whose positions both the reading and the writing code index,
 * so the array order, the constructor arguments and the marshaller must change together. Image and
 * Series are nested values, and Image's static readList and writeList serve both movies and
 * episodes.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment on the ContentUnion: a movie, an episode, a preroll, or another type read as its
 * __typename alone.
 */
public interface Content extends GraphqlFragment {
  /**
   * Implemented by every variant, so the server's type name is kept even for a type the Mapper has
   * no class for.
   */
  String __typename();

  final class Mapper implements ResponseFieldMapper<Content> {
    /**
     * Both entries are fragment fields on __typename that differ only in their type condition;
     * each resolves only when the object's __typename equals the listed type.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
        ResponseField.Condition.typeCondition(new String[] {"Movie"}))),
      ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
        ResponseField.Condition.typeCondition(new String[] {"Episode"})))
    };

    final AsMovie.Mapper asMovieFieldMapper = new AsMovie.Mapper();

    final AsEpisode.Mapper asEpisodeFieldMapper = new AsEpisode.Mapper();

    @Override
    public Content map(ResponseReader reader) {
      // readFragment gives null when the condition does not match, so the checks fall through in
      // order: Movie, then Episode, then the fallback.
      final AsMovie asMovie = reader.readFragment($responseFields[0], (ResponseReader.ObjectReader<AsMovie>) asMovieFieldMapper::map);
      if (asMovie != null) {
        return asMovie;
      }
      final AsEpisode asEpisode = reader.readFragment($responseFields[1], (ResponseReader.ObjectReader<AsEpisode>) asEpisodeFieldMapper::map);
      if (asEpisode != null) {
        return asEpisode;
      }
      // Reached for any other type name; for __typename "Preroll" both fragments return null and
      // the result holds just that name.
      return new AsContentUnion(reader.readString(AsContentUnion.$responseFields[0]));
    }
  }

  class AsMovie implements Content {
    /**
     * Index 0 is __typename, 1 is title and 2 is images; Mapper.map and marshaller rely on these
     * positions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("images", "images", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String title;

    final List<Image> images;

    /**
     * Every field is required, so a null from the response ends in a NullPointerException with the
     * given message instead of a partly empty object.
     */
    public AsMovie(String __typename, String title, List<Image> images) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.images = Utils.checkNotNull(images, "images == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String title() {
      return this.title;
    }

    public List<Image> images() {
      return this.images;
    }

    public ResponseFieldMarshaller marshaller() {
      // Writes the fields through the same descriptors and in the same order the Mapper reads them
      // by.
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], title);
        Image.writeList(writer, $responseFields[2], images);
      };
    }

    public static final class Mapper implements ResponseFieldMapper<AsMovie> {
      @Override
      public AsMovie map(ResponseReader reader) {
        // Arguments follow the array order; the images list is built by Image.readList from index
        // 2.
        return new AsMovie(reader.readString($responseFields[0]), reader.readString($responseFields[1]),
            Image.readList(reader, $responseFields[2]));
      }
    }
  }

  class AsEpisode implements Content {
    /**
     * Positions 0 to 6 hold __typename, title, shortTitle, number, seasonNumber, images and
     * series; map and marshaller index them directly, so inserting a field shifts every later
     * index.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("shortTitle", "shortTitle", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("number", "number", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("seasonNumber", "seasonNumber", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("images", "images", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("series", "series", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String title;

    final String shortTitle;

    final int number;

    final int seasonNumber;

    final List<Image> images;

    final Series series;

    public AsEpisode(String __typename, String title, String shortTitle, int number, int seasonNumber,
        List<Image> images, Series series) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.shortTitle = Utils.checkNotNull(shortTitle, "shortTitle == null");
      // number and seasonNumber are primitives and need no null check, but a null read for either
      // in Mapper.map fails while being unboxed.
      this.number = number;
      this.seasonNumber = seasonNumber;
      this.images = Utils.checkNotNull(images, "images == null");
      this.series = Utils.checkNotNull(series, "series == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String title() {
      return this.title;
    }

    public String shortTitle() {
      return this.shortTitle;
    }

    public int number() {
      return this.number;
    }

    public int seasonNumber() {
      return this.seasonNumber;
    }

    public List<Image> images() {
      return this.images;
    }

    public Series series() {
      return this.series;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], title);
        writer.writeString($responseFields[2], shortTitle);
        writer.writeInt($responseFields[3], number);
        writer.writeInt($responseFields[4], seasonNumber);
        Image.writeList(writer, $responseFields[5], images);
        // series is written as a nested object through its own marshaller; the constructor has
        // already ensured it is not null.
        writer.writeObject($responseFields[6], series.marshaller());
      };
    }

    public static final class Mapper implements ResponseFieldMapper<AsEpisode> {
      /**
       * Kept as a field so one Series mapper serves every episode this Mapper reads.
       */
      final Series.Mapper seriesFieldMapper = new Series.Mapper();

      @Override
      public AsEpisode map(ResponseReader reader) {
        // The series object is read through the nested reader handed to seriesFieldMapper, so
        // Series.Mapper sees only the series' own fields.
        return new AsEpisode(reader.readString($responseFields[0]), reader.readString($responseFields[1]),
            reader.readString($responseFields[2]), reader.readInt($responseFields[3]), reader.readInt($responseFields[4]),
            Image.readList(reader, $responseFields[5]),
            reader.readObject($responseFields[6], (ResponseReader.ObjectReader<Series>) seriesFieldMapper::map));
      }
    }
  }

  /**
   * Any other member of the union, a preroll among them.
   */
  class AsContentUnion implements Content {
    /**
     * Only __typename, so any other fields the server sends for such a type are dropped.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    public AsContentUnion(String __typename) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public ResponseFieldMarshaller marshaller() {
      // Writes back only the type name, the one value this variant holds.
      return writer -> writer.writeString($responseFields[0], __typename);
    }
  }

  class Image {
    /**
     * Index 0 is __typename and 1 is location, read by readList and written by marshaller in that
     * order.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("location", "location", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String location;

    public Image(String __typename, String location) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.location = Utils.checkNotNull(location, "location == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String location() {
      return this.location;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], location);
      };
    }

    /**
     * Reads the list field and builds each element as an Image from that element's own object
     * reader; an element whose __typename or location is null makes the constructor throw.
     */
    static List<Image> readList(ResponseReader reader, ResponseField field) {
      return reader.readList(field, (ResponseReader.ListReader<Image>) listItemReader ->
          listItemReader.readObject((ResponseReader.ObjectReader<Image>) itemReader ->
              new Image(itemReader.readString($responseFields[0]), itemReader.readString($responseFields[1]))));
    }

    /**
     * Writes each image as a list element through its own marshaller, in list order.
     */
    static void writeList(ResponseWriter writer, ResponseField field, List<Image> images) {
      writer.writeList(field, images, (ResponseWriter.ListWriter<Image>) (items, listItemWriter) -> {
        for (Image item : items) {
          listItemWriter.writeObject(item.marshaller());
        }
      });
    }
  }

  class Series {
    /**
     * Index 0 is __typename and 1 is title, matching the argument order in Mapper.map.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String title;

    public Series(String __typename, String title) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.title = Utils.checkNotNull(title, "title == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String title() {
      return this.title;
    }

    /**
     * Writes the same two fields, so an episode's marshaller can nest it as the series object.
     */
    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], title);
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Series> {
      @Override
      public Series map(ResponseReader reader) {
        // Both values are required; a missing title throws in the constructor.
        return new Series(reader.readString($responseFields[0]), reader.readString($responseFields[1]));
      }
    }
  }
}
