/*
 * Holds one notice read from a GraphQL response: a title, a description and a list of actions,
 * each action carrying its own text and continuation context. Mapper reads the four fields through
 * the descriptors in $responseFields and builds each list item with Action.Mapper. The marshaller
 * writes the same fields back through the same descriptors, nesting each action through its own
 * marshaller, so a notice can be read and written symmetrically. Both classes share their static
 * descriptor arrays between reading and writing, so the indices used in map and marshaller must
 * stay aligned with each array's order. Every field is declared non-optional.
 */
package fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import java.util.Collections;
import java.util.List;

public class ShowNotice implements GraphqlFragment {
  /**
   * Entries are addressed by index in marshaller and Mapper (0 __typename, 1 title, 2 description,
   * 3 actions), so inserting a field shifts every later index in both places.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("description", "description", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forList("actions", "actions", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  final String __typename;

  final String title;

  final String description;

  final List<Action> actions;

  /**
   * A null for any argument fails in checkNotNull with the named message, so a response lacking a
   * field fails here at construction rather than when a getter is used.
   */
  public ShowNotice(String __typename, String title, String description, List<Action> actions) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.title = Utils.checkNotNull(title, "title == null");
    this.description = Utils.checkNotNull(description, "description == null");
    this.actions = Utils.checkNotNull(actions, "actions == null");
  }

  public String __typename() {
    return this.__typename;
  }

  public String title() {
    return this.title;
  }

  public String description() {
    return this.description;
  }

  public List<Action> actions() {
    return this.actions;
  }

  public ResponseFieldMarshaller marshaller() {
    return writer -> {
      writer.writeString($responseFields[0], __typename);
      writer.writeString($responseFields[1], title);
      writer.writeString($responseFields[2], description);
      // Each action is written as a nested object in list order, using that action's own
      // marshaller and descriptors.
      writer.writeList($responseFields[3], actions, (ResponseWriter.ListWriter<Action>) (items, listItemWriter) -> {
        for (Action item : items) {
          listItemWriter.writeObject(item.marshaller());
        }
      });
    };
  }

  public static final class Mapper implements ResponseFieldMapper<ShowNotice> {
    /**
     * Created once per Mapper and reused for every element of every actions list this Mapper
     * reads.
     */
    final Action.Mapper actionFieldMapper = new Action.Mapper();

    @Override
    public ShowNotice map(ResponseReader reader) {
      // Each list element is read as a nested object and handed to actionFieldMapper, so the
      // resulting list keeps the response's order.
      final List<Action> actions = reader.readList($responseFields[3],
          (ResponseReader.ListReader<Action>) listItemReader ->
              listItemReader.readObject((ResponseReader.ObjectReader<Action>) actionFieldMapper::map));
      return new ShowNotice(reader.readString($responseFields[0]), reader.readString($responseFields[1]),
          reader.readString($responseFields[2]), actions);
    }
  }

  public static class Action {
    /**
     * Action's own descriptor table, indexed 0 to 2 by both its marshaller and its Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("continuationContext", "continuationContext", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("text", "text", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String continuationContext;

    final String text;

    /**
     * As in ShowNotice, a missing field fails here through checkNotNull.
     */
    public Action(String __typename, String continuationContext, String text) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.continuationContext = Utils.checkNotNull(continuationContext, "continuationContext == null");
      this.text = Utils.checkNotNull(text, "text == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String continuationContext() {
      return this.continuationContext;
    }

    public String text() {
      return this.text;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], continuationContext);
        writer.writeString($responseFields[2], text);
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Action> {
      @Override
      public Action map(ResponseReader reader) {
        // The argument order must match both the constructor and the descriptor indices.
        return new Action(reader.readString($responseFields[0]), reader.readString($responseFields[1]),
            reader.readString($responseFields[2]));
      }
    }
  }
}
