/*
 * Shows a tag body only when a tree of targeting conditions holds for the current user. The tag's
 * nested elements build the tree: Conditions groups hold Condition leaves and further groups, each
 * with an operator and a negate flag, while ConditionName and ConditionValue carry a leaf's text.
 * doStartTag leaves the body alone, and doEndTag evaluates the tree and returns either the body or
 * an empty string. Each leaf compares a customer characteristic or tracking key of the "user"
 * context property against its value, using a strategy chosen by its operator.
 */
package com.telmerex.tcdl.renderer;

import com.telmerex.personalization.CustomerCharacteristics;
import com.telmerex.personalization.TrackingKeys;
import com.telmerex.tcdl.OutputDocument;
import com.telmerex.tcdl.Tag;
import com.telmerex.tcdl.TagRenderer;
import com.telmerex.tcdl.TransformContext;
import com.telmerex.tcdl.renderer.targetgroup.EvaluationStrategyCreator;
import com.telmerex.tcdl.renderer.targetgroup.OperatorEvaluationContext;
import com.telmerex.user.User;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderer for <TargetGroup> tag from TCDL language.
 *
 */
public class TargetGroupTagRenderer implements TagRenderer {

	private static final Logger LOG = LoggerFactory.getLogger(TargetGroupTagRenderer.class);

	/**
	 * Base class for referred static classes.
	 *
	 *
	 */
	public abstract static class Conditional {
		/**
		 * For a group, this flag negates each child's result rather than the group's combined
		 * result.
		 */
		private boolean negate = false;
		private String operator;

		/**
		 * "AND" or "OR" values.
		 * @param requiredOperator either "AND" or "OR".
		 */
		public void setRequiredOperator(String requiredOperator) {
			operator = requiredOperator;
		}

		/**
		 * @param negate "true" or "false"
		 */
		public void setNegate(String negate) {
			this.negate = "true".equals(negate);
		}

		public boolean isNegated() {
			return this.negate;
		}

		public String getOperator() {
			return operator;
		}
	}

	/**
	 * Group node. It defaults to "AND" with no negation, so an untouched group acts as a plain
	 * conjunction.
	 */
	public static class Conditions extends Conditional {
		private final List<Conditional> conditions = new ArrayList<Conditional>();
		@SuppressWarnings("unused")
		private String targetGroupUri;
		@SuppressWarnings("unused")
		private String targetGroupTitle;

		public Conditions() {
			this.setNegate("false");
			this.setRequiredOperator("AND");
		}

		public void setTargetGroupUri(String uri) {
			this.targetGroupUri = uri;
		}

		public void setTargetGroupTitle(String title) {
			this.targetGroupTitle = title;
		}

		public void addConditions(Conditions theConditions) {
			conditions.add(theConditions);
		}

		public void addCondition(Condition condition) {
			conditions.add(condition);
		}

		public List getConditions() {
			return conditions;
		}
	}

	public static class Condition extends Conditional {
		private String type;
		private String name;
		private String value;

		/**
		 * Type of the source value, e.g. "CustomerCharacteristic" or "TrackingKey".
		 * @param requiredType source value type
		 */
		public void setRequiredType(String requiredType) {
			type = requiredType;
		}

		/**
		 * Name of the customer characteristic or tracking key to evaluate.
		 * @param name name of the source value
		 */
		public void setName(ConditionName name) {
			this.name = name.getValue();
		}

		/**
		 * Value that needs to be evaluated.
		 * @param value comparison value
		 */
		public void setValue(ConditionValue value) {
			this.value = value.getValue();
		}
	}

	/**
	 * Text node for the condition name.
	 *
	 *
	 */
	public static class ConditionName {
		private String value = "";

		public void setElementData(String elementData) {
			value = elementData;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Text node for the condition value.
	 *
	 *
	 */
	public static class ConditionValue {
		private String value = "";

		public void setElementData(String elementData) {
			value = elementData;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Root group of the tree. addConditions attaches top-level groups to it, and because it is an
	 * AND group, every top-level group must hold.
	 */
	final private Conditions conditions = new Conditions();

	public int doStartTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) {
		return 0;
	}

	public String doEndTag(Tag tag, StringBuffer tagBody, TransformContext context, OutputDocument target) {
		LOG.debug("Tag body: " + tagBody);
		// Example: if the root holds one AND group with a true leaf and a false leaf, the result
		// is false and the body is replaced by an empty buffer.
		tagBody = evaluateCondition(conditions, context) == true ? tagBody : new StringBuffer("");

		return tagBody.toString();
	}

	public void addConditions(Conditions theConditions) {
		this.conditions.addConditions(theConditions);
	}

	public Conditions createConditions() {
		return new Conditions();
	}

	public boolean requiresCodeBlock(TransformContext context, OutputDocument target, Tag tag) {
		return false;
	}

	private boolean evaluateCondition(Conditional conditional, TransformContext context) {
		boolean conditionStatus ;

		if (conditional instanceof Conditions) {
			// The starting value is the identity of the operator: true for "AND" and false
			// otherwise, so an empty AND group is true and an empty OR group is false. Any
			// operator other than "AND" is combined as OR.
			conditionStatus = conditional.getOperator().equals("AND");

			for (Conditional child : ((Conditions)conditional).conditions) {
				if (conditional.getOperator().equals("AND"))
				{
					// Both branches evaluate every child with no short-circuit, so the lookups for
					// every leaf always run.
					conditionStatus &= (conditional.negate != evaluateCondition(child, context));
				}
				else {
					conditionStatus |= (conditional.negate != evaluateCondition(child, context));
				}
			}
		} else {
			Condition condition = (Condition)conditional;

			conditionStatus = false;
			try {
				// For a leaf, the operator names the comparison strategy, not AND or OR. Any
				// exception here, such as a null type reaching getComparedValue, is logged and the
				// leaf counts as false, even when it is negated.
				OperatorEvaluationContext operatorContext = new OperatorEvaluationContext(EvaluationStrategyCreator.getStrategy(condition.getOperator()));

				conditionStatus = operatorContext.evaluateOperator(getComparedValue(condition, context), condition.value);
				conditionStatus = condition.isNegated() != conditionStatus;
			} catch (Exception e) {
				LOG.error(e.toString());
			}
		}

		return conditionStatus;
	}

	private String getComparedValue(Condition condition, TransformContext context)
	{
		// The result stays null for any type other than "CustomerCharacteristic" or "TrackingKey".
		// A tracking key's value is turned into its string form before comparison.
		String comparedValue = null;

		final User user = (User)context.getProperty("user", null);
		if (condition.type.equals("CustomerCharacteristic")) {
			CustomerCharacteristics customerCharacteristics = new CustomerCharacteristics(user);
			comparedValue = customerCharacteristics.getValue(condition.name);
		}

		if (condition.type.equals("TrackingKey")) {
			TrackingKeys trackingKeys = new TrackingKeys(user);
			comparedValue = String.valueOf(trackingKeys.getKey(condition.name));
		}

		return comparedValue;
	}

}
